/*
 * Holds a fixed list of Swiss city names, filled once in a static initializer, and exposes it as
 * an unmodifiable view or as Reactor publishers. Each lookup streams the whole list through a
 * filter and then requires exactly one match.
 */
package ch.std.jumpstartreactive.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class ReactiveCitiesBean {
	
	/**
	 * Shared by every method and only added to in the static block, so insertion order is the
	 * order every Flux emits.
	 */
	private static List<String> cities = new ArrayList();
	
	static {
		cities.add("Aarau");
		cities.add("Basel");
		cities.add("Bern");
		cities.add("Biel");
		cities.add("Burgdorf");
		cities.add("Chur");
		cities.add("Davos");
		cities.add("Emmen");
		cities.add("Frauenfeld");
		cities.add("Genf");
		cities.add("Horgen");
		cities.add("Interlaken");
		cities.add("Jaberg");
		cities.add("Lausanne");
		cities.add("Murten");
		cities.add("Neuenburg");
		cities.add("Olten");
		cities.add("Payerne");
		cities.add("Regensdorf");
		cities.add("Solothurn");
		cities.add("St. Gallen");
		cities.add("Thalwil");
		cities.add("Unterseen");
		cities.add("Vallorbe");
		cities.add("Winterthur");
		cities.add("Yverdon");
		cities.add("Z\u00fcrich");
	}
	
	public static List<String> getSyncCities() {
		return Collections.unmodifiableList(cities);
	}
	
	public static Flux<String> getCities() {
		return Flux.fromIterable(cities);
	}
	
	public static Flux<List<String>> getCitiesList() {
		// Emits the whole list as a single element, so a subscriber gets one item rather than one
		// per city.
		return Flux.just(cities);
	}
	
	public static Mono<String> find(String find) {
		// single() signals an error when no city matches or when more than one does; exact names
		// are unique here, so a listed name yields one value.
		return Flux.fromIterable(cities).filter(city -> city.equals(find)).single();
	}

	public static Mono<String> findCaseInsensitive(String find) {
		return Flux.fromIterable(cities).filter(city -> city.toLowerCase().equals(find.toLowerCase())).single();
	}
	
	public static Mono<String> findContains(String find) {
		// A short substring such as "e" matches Bern, Basel and others, so the Mono errors; only a
		// substring found in one name succeeds.
		return Flux.fromIterable(cities).filter(city -> city.contains(find)).single();
	}
	
	public Mono<String> findContainscaseInsensitive(String find) {
		return Flux.fromIterable(cities).filter(city -> city.toLowerCase().contains(find.toLowerCase())).single();
	}	
	
}
