package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding representing constructor injections for {@link PersistenceUtils}.
 * <p/>
 * Constructor injections are injected by instantiating the class and then
 * injecting the MembersInjector fields of the parent class.
 * <p/>
 * Example usage:
 * <pre>
 *     public class MyClass {
 *       {@literal @}Inject
 *       public MyClass() { }
 *     }
 *     Binding<MyClass> binding = new PersistenceUtils$$InjectAdapter();
 *     MyClass example = (MyClass)binding.newInstance();
 * </pre>
 */
public final class PersistenceUtils$$InjectAdapter extends Binding<PersistenceUtils>
        implements Provider<PersistenceUtils> {

    public PersistenceUtils$$InjectAdapter() {
        super("tv.telnotec.tim.banca.virtual.library.operation.PersistenceUtils", "members/tv.telnotec.tim.banca.virtual.library.operation.PersistenceUtils", true, PersistenceUtils.class);
    }

    /**
     * Returns the fully injected instance with independent members also
     * injected.
     */
    @Override
    public PersistenceUtils get() {
        // Plain construction, since PersistenceUtils has no dependencies or injected fields.
        PersistenceUtils result = new PersistenceUtils();
        return result;
    }
}
