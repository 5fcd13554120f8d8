/*
 * Hook ModelObjectCache calls after injection when shouldPostConstruct returns true.
 */
package tv.telnotec.tim.banca.virtual.persistence;

public interface PostConstruct {
	void postConstruct();
	boolean shouldPostConstruct();
}
