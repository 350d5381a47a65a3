/*
 * Wraps HTTP GET requests to a city server at a fixed base URL, with each endpoint offered as an
 * async method returning a Flux or Mono and a sync method that builds the same request and blocks
 * for the result. Each call creates a new WebClient from the stored URL. Requests differ in the
 * Accept header they send (event stream, streaming JSON or plain JSON) and in how the body is
 * read: a list of elements through bodyToFlux, or one city through next() or bodyToMono.
 */
package ch.std.jumpstartreactive.client;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class ReactiveCityClient {
	/**
	 * Set once by the constructor and read by every method.
	 */
	private URL url;

	public ReactiveCityClient(URL url) {
		super();
		this.url = url;
	}

	/**
	 * No request is sent until the returned Flux is subscribed; with an event stream, each event's
	 * data becomes one String element.
	 */
	public Flux<String> getCitiesAsync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/cities")
				.accept(MediaType.TEXT_EVENT_STREAM)
				.retrieve()
				.bodyToFlux(String.class);
	}

	/**
	 * collectList waits for the stream to complete, so this returns only when the server ends the
	 * response.
	 */
	public List<String> getCitiesSync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/cities")
				.accept(MediaType.TEXT_EVENT_STREAM)
				.retrieve()
				.bodyToFlux(String.class)
				.collectList()
				.block();
	}

	public Flux<String> getCitiesListAsync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/citieslist")
				.accept(MediaType.APPLICATION_STREAM_JSON)
				.retrieve()
				.bodyToFlux(String.class);
	}

	public List<String> getCitiesListSync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/citieslist")
				.accept(MediaType.APPLICATION_STREAM_JSON)
				.retrieve()
				.bodyToFlux(String.class)
				.collectList()
				.block();
	}

	/**
	 * Each JSON object in the stream is decoded into its own map element.
	 */
	public Flux<Map> getCitiesMapAsync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/citiesmap")
				.accept(MediaType.APPLICATION_STREAM_JSON)
				.retrieve()
				.bodyToFlux(Map.class);
	}

	public List<Map> getCitiesMapSync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/citiesmap")
				.accept(MediaType.APPLICATION_STREAM_JSON)
				.retrieve()
				.bodyToFlux(Map.class)
				.collectList()
				.block();
	}

	/**
	 * With plain JSON, a top-level array in the body is split into one Map element per array
	 * entry.
	 */
	public Flux<Map> getCitiesMapJSONAsync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/citiesmapjson")
				.accept(MediaType.APPLICATION_JSON)
				.retrieve()
				.bodyToFlux(Map.class);
	}

	public List<Map> getCitiesMapJSONSync() {
		return WebClient.create(url.toString())
				.get()
				.uri("/citiesmapjson")
				.accept(MediaType.APPLICATION_JSON)
				.retrieve()
				.bodyToFlux(Map.class)
				.collectList()
				.block();
	}

	/**
	 * The {value} placeholder is filled and encoded from the argument; next() keeps the first
	 * element and cancels the rest of the stream.
	 */
	public Mono<String> getCityAsync(String value) {
		return WebClient.create(url.toString())
				.get()
				.uri("/city?value={value}", value)
				.accept(MediaType.TEXT_EVENT_STREAM)
				.retrieve()
				.bodyToFlux(String.class)
				.next();
	}

	/**
	 * block returns null when the stream ends without any element.
	 */
	public String getCitySync(String value) {
		return WebClient.create(url.toString())
				.get()
				.uri("/city?value={value}", value)
				.accept(MediaType.TEXT_EVENT_STREAM)
				.retrieve()
				.bodyToFlux(String.class)
				.next()
				.block();
	}

	/**
	 * The whole body is decoded as one map rather than as a stream of elements.
	 */
	public Mono<Map> getCityMapAsync(String value) {
		return WebClient.create(url.toString())
				.get()
				.uri("/citymap?value={value}", value)
				.accept(MediaType.APPLICATION_STREAM_JSON)
				.retrieve()
				.bodyToMono(Map.class);
	}

	public Map getCityMapSync(String value) {
		return WebClient.create(url.toString())
				.get()
				.uri("/citymap?value={value}", value)
				.accept(MediaType.APPLICATION_STREAM_JSON)
				.retrieve()
				.bodyToMono(Map.class)
				.block();
	}

	public Mono<Map> getCityMapJSONAsync(String value) {
		return WebClient.create(url.toString())
				.get()
				.uri("/citymapjson?value={value}", value)
				.accept(MediaType.APPLICATION_JSON)
				.retrieve()
				.bodyToMono(Map.class);
	}

	/**
	 * Returns null if the response body is empty.
	 */
	public Map getCityMapJSONSync(String value) {
		return WebClient.create(url.toString())
				.get()
				.uri("/citymapjson?value={value}", value)
				.accept(MediaType.APPLICATION_JSON)
				.retrieve()
				.bodyToMono(Map.class)
				.block();
	}
}
