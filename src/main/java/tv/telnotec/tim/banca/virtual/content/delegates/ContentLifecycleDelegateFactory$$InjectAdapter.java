/*
 * Dagger binding that supplies ContentLifecycleDelegateFactory through a plain no-argument
 * constructor, since the factory has no injected dependencies.
 */
package tv.telnotec.tim.banca.virtual.content.delegates;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ContentLifecycleDelegateFactory$$InjectAdapter extends Binding<ContentLifecycleDelegateFactory> implements Provider<ContentLifecycleDelegateFactory> {

  public ContentLifecycleDelegateFactory$$InjectAdapter() {
    // Passes the provide key, the members-injection key, true for a singleton binding to match
    // @Singleton, and the bound class.
    super("tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory", "members/tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory", true, ContentLifecycleDelegateFactory.class);
  }


  @Override
  public ContentLifecycleDelegateFactory get() {
    return new ContentLifecycleDelegateFactory();
  }

}
