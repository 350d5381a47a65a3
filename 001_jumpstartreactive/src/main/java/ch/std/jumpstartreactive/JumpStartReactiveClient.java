/*
 * Runs as a command-line Spring Boot application with no embedded web server and, once the context
 * has started, calls every ReactiveCityClient operation against a server on localhost port 8080,
 * printing each result. The calls run in a fixed order, with the sync form before the async form
 * for each endpoint. Sync helpers block until the full result is back and then print it between
 * begin and end markers. Async helpers only subscribe and print both markers at once, so their
 * values usually appear after their own end marker, mixed in with the output of later calls. Each
 * helper builds its own client from the same base URL.
 */
package ch.std.jumpstartreactive;

import ch.std.jumpstartreactive.client.ReactiveCityClient;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@SpringBootApplication
public class JumpStartReactiveClient implements ApplicationRunner {
	/**
	 * Base address of the city server; every request path used by the client is appended to it.
	 */
	private static final String surl = "http://localhost:8080";


	public static void main(String[] args) throws Exception {
		SpringApplication app = new SpringApplication(JumpStartReactiveClient.class);
		// NONE stops Spring Boot from starting a web server, so this process acts only as a client
		// and can exit once run returns.
		app.setWebApplicationType(WebApplicationType.NONE);
		app.run(args);
	}
	
	@Override
	public void run(ApplicationArguments args) throws Exception {
		URL url = new URL (surl);		
		runGetCitiesSync(url);
		runGetCitiesAsync(url);
		runGetCitiesListSync(url);
		runGetCitiesListAsync(url);
		runGetCitiesMapSync(url);
		runGetCitiesMapAsync(url);
		runGetCitiesMapJSONSync(url);
		runGetCitiesMapJSONAsync(url);
		// The single-city calls send "Bern" as the query value, so the request becomes for example
		// /city?value=Bern.
		runGetCitySync(url, "Bern");
		runGetCityAsync(url, "Bern");
		runGetCityMapSync(url, "Bern");
		runGetCityMapAsync(url, "Bern");
		runGetCityMapJSONSync(url, "Bern");
		runGetCityMapJSONAsync(url, "Bern");
		// give the asynchronous subscriptions time to print before exiting
		Thread.sleep(1000);
	}

	/**
	 * The blocking request finishes before the begin marker is printed, so the markers bracket
	 * only the printed list, not the network wait.
	 */
	private void runGetCitiesSync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		List<String> citiesList = reactiveCityClient.getCitiesSync();
		System.out.println("JumpStartReactiveClient.runGetCitiesSync.begin");		
		System.out.println(citiesList);
		System.out.println("JumpStartReactiveClient.runGetCitiesSync.end");
	}

	/**
	 * subscribe only registers println as the consumer and returns, so the end marker is normally
	 * printed before any city arrives.
	 */
	private void runGetCitiesAsync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Flux<String> citiesFlux = reactiveCityClient.getCitiesAsync();
		System.out.println("JumpStartReactiveClient.runGetCitiesAsync.begin");
		citiesFlux.subscribe(System.out::println);
		System.out.println("JumpStartReactiveClient.runGetCitiesAsync.end");
	}

	private void runGetCitiesListSync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		List<String> citiesList = reactiveCityClient.getCitiesListSync();
		System.out.println("JumpStartReactiveClient.runGetCitiesListSync.begin");		
		System.out.println(citiesList);
		System.out.println("JumpStartReactiveClient.runGetCitiesListSync.end");
	}

	private void runGetCitiesListAsync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Flux<String> citiesFlux = reactiveCityClient.getCitiesListAsync();
		System.out.println("JumpStartReactiveClient.runGetCitiesListAsync.begin");
		citiesFlux.subscribe(System.out::println);
		System.out.println("JumpStartReactiveClient.runGetCitiesListAsync.end");
	}

	/**
	 * The elements are raw maps, one per JSON object the server sends, printed with the map's own
	 * toString.
	 */
	private void runGetCitiesMapSync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		List<Map> citiesList = reactiveCityClient.getCitiesMapSync();
		System.out.println("JumpStartReactiveClient.runGetCitiesMap.begin");		
		System.out.println(citiesList);
		System.out.println("JumpStartReactiveClient.runGetCitiesMap.end");
	}

	private void runGetCitiesMapAsync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Flux<Map> citiesFlux = reactiveCityClient.getCitiesMapAsync();
		System.out.println("JumpStartReactiveClient.runGetCitiesMapAsync.begin");
		citiesFlux.subscribe(System.out::println);
		System.out.println("JumpStartReactiveClient.runGetCitiesMapAsync.end");
	}

	/**
	 * Same printing as the map variant; only the endpoint and the requested media type differ.
	 */
	private void runGetCitiesMapJSONSync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		List<Map> citiesList = reactiveCityClient.getCitiesMapJSONSync();
		System.out.println("JumpStartReactiveClient.runGetCitiesMapJSONSync.begin");		
		System.out.println(citiesList);
		System.out.println("JumpStartReactiveClient.runGetCitiesMapJSONSync.end");
	}

	private void runGetCitiesMapJSONAsync(URL url) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Flux<Map> citiesFlux = reactiveCityClient.getCitiesMapJSONAsync();
		System.out.println("JumpStartReactiveClient.runGetCitiesMapJSONAsync.begin");
		citiesFlux.subscribe(System.out::println);
		System.out.println("JumpStartReactiveClient.runGetCitiesMapJSONAsync.end");
	}

	/**
	 * getCitySync returns only the first element of the server's stream, or null if the stream is
	 * empty.
	 */
	private void runGetCitySync(URL url, String value) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		String city = reactiveCityClient.getCitySync(value);
		System.out.println("JumpStartReactiveClient.runGetCitySync.begin");		
		System.out.println(city);
		System.out.println("JumpStartReactiveClient.runGetCitySync.end");
	}

	/**
	 * The Mono emits at most one city, so println runs at most once.
	 */
	private void runGetCityAsync(URL url, String value) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Mono<String> city = reactiveCityClient.getCityAsync(value);
		System.out.println("JumpStartReactiveClient.runGetCityAsync.begin");
		city.subscribe(System.out::println);
		System.out.println("JumpStartReactiveClient.runGetCityAsync.end");
	}

	/**
	 * The whole response body is decoded into a single map, which blocks this thread until it
	 * arrives.
	 */
	private void runGetCityMapSync(URL url, String value) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Map cityMap = reactiveCityClient.getCityMapSync(value);
		System.out.println("JumpStartReactiveClient.runGetCityMapSync.begin");		
		System.out.println(cityMap);
		System.out.println("JumpStartReactiveClient.runGetCityMapSync.end");
	}

	private void runGetCityMapAsync(URL url, String value) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Mono<Map> cityMap = reactiveCityClient.getCityMapAsync(value);
		System.out.println("JumpStartReactiveClient.runGetCityMapAsync.begin");
		cityMap.subscribe(System.out::println);
		System.out.println("JumpStartReactiveClient.runGetCityMapAsync.end");
	}
	
	private void runGetCityMapJSONSync(URL url, String value) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Map cityMap = reactiveCityClient.getCityMapJSONSync(value);
		System.out.println("JumpStartReactiveClient.runGetCityMapJSONSync.begin");		
		System.out.println(cityMap);
		System.out.println("JumpStartReactiveClient.runGetCityMapJSONSync.end");
	}

	/**
	 * This is the last subscription before run sleeps, so its output has the least time to arrive
	 * before the process exits.
	 */
	private void runGetCityMapJSONAsync(URL url, String value) {
		ReactiveCityClient reactiveCityClient = new ReactiveCityClient(url);
		Mono<Map> cityMap = reactiveCityClient.getCityMapJSONAsync(value);
		System.out.println("JumpStartReactiveClient.runGetCityMapJSONAsync.begin");
		cityMap.subscribe(System.out::println);
		System.out.println("JumpStartReactiveClient.runGetCityMapJSONAsync.end");
	}

}
