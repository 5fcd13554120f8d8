/*
 * Dagger binding for JsonUtils, keyed by the class name. The true argument marks it as a
 * singleton. get builds an instance with the no-argument constructor.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class JsonUtils$$InjectAdapter extends Binding<JsonUtils> implements Provider<JsonUtils> {
  
  public JsonUtils$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.JsonUtils", "members/tv.telnotec.tim.banca.virtual.utils.JsonUtils", true, JsonUtils.class);
  }
  
  @Override
  public JsonUtils get() {
    return new JsonUtils();
  }
}
