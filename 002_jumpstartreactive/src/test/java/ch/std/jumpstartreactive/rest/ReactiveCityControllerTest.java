/*
 * Boots the whole Spring Boot application and calls each city endpoint through WebTestClient,
 * checking status, content type and body. The expected data is a list of 27 cities, with Aarau at
 * index 0, Bern at 2 and Zürich at 26. It is served as server-sent events, as one stream+json
 * list, as one map per city, or as a JSON array. Single-city endpoints read the name from the
 * value query parameter.
 */
package ch.std.jumpstartreactive.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.reactive.AutoConfigureWebTestClient;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;

@SpringBootTest
@AutoConfigureWebTestClient
class ReactiveCityControllerTest {

	@Autowired
	private WebTestClient client;

	/**
	 * Asks for text/event-stream, requires 200 and a compatible content type, decodes each event's
	 * data as a String and blocks until the stream completes. Two tests share it, so /citieslist
	 * is compared against the order /cities sends.
	 */
	private List<String> events(String uri) {
		return client.get().uri(uri).accept(MediaType.TEXT_EVENT_STREAM).exchange()
				.expectStatus().isOk()
				.expectHeader().contentTypeCompatibleWith(MediaType.TEXT_EVENT_STREAM)
				.returnResult(String.class).getResponseBody().collectList().block();
	}

	@Test
	void citiesAreSentAsEventsInListOrder() {
		List<String> cities = events("/cities");
		assertEquals(27, cities.size());
		assertEquals("Aarau", cities.get(0));
		assertEquals("Bern", cities.get(2));
		assertEquals("Z\u00fcrich", cities.get(26));
	}

	@Test
	void citiesListIsOneElementHoldingTheWholeList() {
		// Decoding as List yields one element that holds the whole city list, hence the size of 1.
		List<List> body = client.get().uri("/citieslist").accept(MediaType.APPLICATION_STREAM_JSON).exchange()
				.expectStatus().isOk()
				.returnResult(List.class).getResponseBody().collectList().block();
		assertEquals(1, body.size());
		assertEquals(events("/cities"), body.get(0));
	}

	@Test
	void citiesMapStreamsOneMapPerCity() {
		// Only the content type is checked here, not the status; each stream element decodes to
		// one map.
		List<Map> body = client.get().uri("/citiesmap").accept(MediaType.APPLICATION_STREAM_JSON).exchange()
				.expectHeader().contentTypeCompatibleWith(MediaType.APPLICATION_STREAM_JSON)
				.returnResult(Map.class).getResponseBody().collectList().block();
		assertEquals(27, body.size());
		assertEquals(Map.of("city", "Aarau"), body.get(0));
		assertEquals(Map.of("city", "Z\u00fcrich"), body.get(26));
	}

	@Test
	void citiesMapJsonIsOneArrayOfMaps() {
		client.get().uri("/citiesmapjson").accept(MediaType.APPLICATION_JSON).exchange()
				.expectHeader().contentTypeCompatibleWith(MediaType.APPLICATION_JSON)
				.expectBody()
				.jsonPath("$.length()").isEqualTo(27)
				.jsonPath("$[0].city").isEqualTo("Aarau")
				.jsonPath("$[26].city").isEqualTo("Z\u00fcrich");
	}

	@Test
	void cityIsSentAsOneEvent() {
		assertEquals(List.of("Bern"), events("/city?value=Bern"));
	}

	@Test
	void cityMapIsStreamJson() {
		client.get().uri("/citymap?value=Biel").accept(MediaType.APPLICATION_STREAM_JSON).exchange()
				.expectStatus().isOk()
				.expectHeader().contentTypeCompatibleWith(MediaType.APPLICATION_STREAM_JSON)
				.expectBody().json("{\"city\":\"Biel\"}");
	}

	@Test
	void cityMapJsonIsJson() {
		client.get().uri("/citymapjson?value=Chur").accept(MediaType.APPLICATION_JSON).exchange()
				.expectStatus().isOk()
				.expectHeader().contentTypeCompatibleWith(MediaType.APPLICATION_JSON)
				.expectBody().json("{\"city\":\"Chur\"}");
	}

	@Test
	void unknownCityIsServerErrorAndMissingValueIsBadRequest() {
		// Names are matched as written, so lower-case bern must give a server error, while a
		// request without value must be rejected as a bad request.
		client.get().uri("/citymapjson?value=bern").exchange().expectStatus().is5xxServerError();
		client.get().uri("/citymapjson").exchange().expectStatus().isBadRequest();
	}
}
