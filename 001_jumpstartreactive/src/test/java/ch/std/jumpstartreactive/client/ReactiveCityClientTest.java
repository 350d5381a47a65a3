/*
 * Starts one Reactor Netty server before all tests and points a shared ReactiveCityClient at it.
 * Each test then checks that the sync and async forms of one client method yield the same values
 * from the server's canned replies. The handler picks a content type and body by path. It answers
 * 500 for unknown paths, or for a /city path whose value parameter is not Aarau or Bern. Server
 * and client are static and used by every test; stopServer disposes the server once all tests have
 * run.
 */
package ch.std.jumpstartreactive.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.handler.codec.http.QueryStringDecoder;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.reactive.function.client.WebClientResponseException;

import reactor.core.publisher.Mono;
import reactor.netty.DisposableServer;
import reactor.netty.http.server.HttpServer;

/**
 * Runs ReactiveCityClient against a small server on a free port of localhost that answers in the
 * forms the real server sends, for the cities Aarau and Bern.
 */
class ReactiveCityClientTest {

	/**
	 * Used twice: as the expected result of the list calls, and by the handler to decide which
	 * value parameters are known cities.
	 */
	private static final List<String> CITIES = List.of("Aarau", "Bern");

	private static DisposableServer server;

	private static ReactiveCityClient client;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the operating system choose a free port, and bindNow blocks until the server
		// is bound, so server.port() below returns the real port.
		server = HttpServer.create().host("localhost").port(0).handle((request, response) -> {
			QueryStringDecoder query = new QueryStringDecoder(request.uri());
			// A missing value parameter becomes "", which is not in CITIES, so a /city path
			// without it gets 500; if the parameter repeats, only the first occurrence counts.
			String value = query.parameters().getOrDefault("value", List.of("")).get(0);
			String[] typeAndBody = switch (query.path()) {
				case "/cities" -> new String[] { "text/event-stream", "data:Aarau\n\ndata:Bern\n\n" };
				// The whole array is sent as a single stream+json line, which is why citiesList
				// expects it back as one raw string rather than two names.
				case "/citieslist" -> new String[] { "application/stream+json", "[\"Aarau\",\"Bern\"]\n" };
				case "/citiesmap" -> new String[] { "application/stream+json", "{\"city\":\"Aarau\"}\n{\"city\":\"Bern\"}\n" };
				case "/citiesmapjson" -> new String[] { "application/json", "[{\"city\":\"Aarau\"},{\"city\":\"Bern\"}]" };
				case "/city" -> new String[] { "text/event-stream", "data:" + value + "\n\n" };
				case "/citymap" -> new String[] { "application/stream+json", "{\"city\":\"" + value + "\"}\n" };
				case "/citymapjson" -> new String[] { "application/json", "{\"city\":\"" + value + "\"}" };
				default -> null;
			};
			// startsWith("/city") covers /city, /citymap and /citymapjson but not /cities..., so
			// only single-city requests are checked against CITIES. For example,
			// /citymap?value=Nowhere gets 500.
			if (typeAndBody == null || (query.path().startsWith("/city") && !CITIES.contains(value))) {
				return response.status(500).send();
			}
			return response.header("Content-Type", typeAndBody[0]).sendString(Mono.just(typeAndBody[1]));
		}).bindNow();
		client = new ReactiveCityClient(new URL("http://localhost:" + server.port()));
	}

	@AfterAll
	static void stopServer() {
		server.disposeNow();
	}

	@Test
	void cities() {
		assertEquals(CITIES, client.getCitiesSync());
		assertEquals(CITIES, client.getCitiesAsync().collectList().block());
	}

	@Test
	void citiesList() {
		// The client is expected to hand back the line unparsed, with brackets and quotes kept.
		assertEquals(List.of("[\"Aarau\",\"Bern\"]"), client.getCitiesListSync());
		assertEquals(List.of("[\"Aarau\",\"Bern\"]"), client.getCitiesListAsync().collectList().block());
	}

	@Test
	void citiesMap() {
		// Equality goes through List.equals and Map.equals, so any Map implementation the client
		// returns matches when its entries match.
		List<Map> maps = List.of(Map.of("city", "Aarau"), Map.of("city", "Bern"));
		assertEquals(maps, client.getCitiesMapSync());
		assertEquals(maps, client.getCitiesMapAsync().collectList().block());
	}

	@Test
	void citiesMapJSON() {
		List<Map> maps = List.of(Map.of("city", "Aarau"), Map.of("city", "Bern"));
		assertEquals(maps, client.getCitiesMapJSONSync());
		assertEquals(maps, client.getCitiesMapJSONAsync().collectList().block());
	}

	@Test
	void city() {
		assertEquals("Bern", client.getCitySync("Bern"));
		assertEquals("Bern", client.getCityAsync("Bern").block());
	}

	@Test
	void cityMap() {
		assertEquals(Map.of("city", "Bern"), client.getCityMapSync("Bern"));
		assertEquals(Map.of("city", "Bern"), client.getCityMapAsync("Bern").block());
	}

	@Test
	void cityMapJSON() {
		assertEquals(Map.of("city", "Aarau"), client.getCityMapJSONSync("Aarau"));
		assertEquals(Map.of("city", "Aarau"), client.getCityMapJSONAsync("Aarau").block());
	}

	@Test
	void errorStatusIsThrownFromSyncCall() {
		// The server answers 500 for this unknown name, and the sync call must throw
		// WebClientResponseException.
		assertThrows(WebClientResponseException.class, () -> client.getCityMapSync("Nowhere"));
	}
}
