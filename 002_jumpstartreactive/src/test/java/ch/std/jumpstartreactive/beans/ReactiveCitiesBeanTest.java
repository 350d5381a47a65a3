/*
 * Blocks on the Mono returned by each ReactiveCitiesBean lookup. The tests require whole-name
 * matching, either exact or case-insensitive. They also require that substring search succeeds
 * only on a single match: no match throws NoSuchElementException, and several matches throw
 * IndexOutOfBoundsException.
 */
package ch.std.jumpstartreactive.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class ReactiveCitiesBeanTest {

	@Test
	void findMatchesWholeNames() {
		assertEquals("Bern", ReactiveCitiesBean.find("Bern").block());
		assertThrows(NoSuchElementException.class, () -> ReactiveCitiesBean.find("bern").block());
		assertEquals("St. Gallen", ReactiveCitiesBean.findCaseInsensitive("st. GALLEN").block());
		assertThrows(NoSuchElementException.class, () -> ReactiveCitiesBean.findCaseInsensitive("Gallen").block());
	}

	@Test
	void findContainsNeedsExactlyOneMatch() {
		assertEquals("Interlaken", ReactiveCitiesBean.findContains("lak").block());
		assertThrows(NoSuchElementException.class, () -> ReactiveCitiesBean.findContains("LAK").block());
		// "en" occurs in more than one name, Bern and Interlaken among them, so the lookup must
		// fail instead of picking one.
		assertThrows(IndexOutOfBoundsException.class, () -> ReactiveCitiesBean.findContains("en").block());
		ReactiveCitiesBean bean = new ReactiveCitiesBean();
		assertEquals("Interlaken", bean.findContainscaseInsensitive("LAK").block());
		assertThrows(IndexOutOfBoundsException.class, () -> bean.findContainscaseInsensitive("B").block());
	}
}
