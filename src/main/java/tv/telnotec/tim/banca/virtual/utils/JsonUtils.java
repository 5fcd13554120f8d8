/*
 * Injectable singleton with an empty no-argument constructor and no members.
 */
package tv.telnotec.tim.banca.virtual.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JsonUtils {

	@Inject
	public JsonUtils() {
	}
}
