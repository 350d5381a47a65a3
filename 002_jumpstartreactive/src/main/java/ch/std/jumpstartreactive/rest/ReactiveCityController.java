/*
 * Serves the city lookups over HTTP with WebFlux, each handler returning a Flux or Mono from
 * ReactiveCitiesBean, sometimes mapped into a one-entry map keyed "city". The produces type picks
 * the encoding: server-sent events, streamed JSON with one object per element, or a plain JSON
 * body.
 */
package ch.std.jumpstartreactive.rest;

import ch.std.jumpstartreactive.beans.ReactiveCitiesBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@RestController
public class ReactiveCityController {

	/**
	 * Each city is written as its own server-sent event as the Flux emits it.
	 */
	@GetMapping(path = "/cities", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
	public Flux<String> getAllCityNames() {
		return ReactiveCitiesBean.getCities();
	}

	/**
	 * The Flux carries one element, the full list, so the stream holds a single JSON array.
	 */
	@GetMapping(path = "/citieslist", produces = MediaType.APPLICATION_STREAM_JSON_VALUE)
	public Flux<List<String>> getCityList() {
		return ReactiveCitiesBean.getCitiesList();
	}

	@GetMapping(path = "/citiesmap", produces = MediaType.APPLICATION_STREAM_JSON_VALUE)
	public Flux<Map<String, Object>> getCityMap() {
		// Wraps each name, so Bern becomes {"city":"Bern"} as one streamed JSON object.
		return ReactiveCitiesBean.getCities().map(city -> {
			Map<String, Object> map = new HashMap();
			map.put("city", city);
			return map;
		});
	}

	/**
	 * With application/json the emitted maps are collected into one JSON array, not streamed one
	 * by one.
	 */
	@GetMapping(path = "/citiesmapjson", produces = MediaType.APPLICATION_JSON_VALUE)
	public Flux<Map<String, Object>> getCityMapJson() {
		return ReactiveCitiesBean.getCities().map(city -> Collections.singletonMap("city", city));
	}

	@GetMapping(path = "/city", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
	public Mono<String> getCity(@RequestParam("value") String value) {
		// Exact, case-sensitive match; an unknown value makes the Mono end in an error rather than
		// completing empty.
		return ReactiveCitiesBean.find(value);

	}
	
	/**
	 * Overloads getCityMap with a required value parameter; the mapped path, not the signature,
	 * decides which handler a request reaches.
	 */
	@GetMapping(path = "/citymap", produces = MediaType.APPLICATION_STREAM_JSON_VALUE)
	public Mono<Map<String, Object>> getCityMap(@RequestParam("value") String value) {
		return ReactiveCitiesBean.find(value).map(city -> Collections.singletonMap("city", city));

	}	

	@GetMapping(path = "/citymapjson", produces = MediaType.APPLICATION_JSON_VALUE)
	public Mono<Map<String, Object>> getCityMapJson(@RequestParam("value") String value) {
		return ReactiveCitiesBean.find(value).map(city -> Collections.singletonMap("city", city));

	}
}
