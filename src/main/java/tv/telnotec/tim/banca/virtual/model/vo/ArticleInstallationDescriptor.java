/*
 * Adds local install state to the inherited article metadata: whether it is installed, which
 * version is installed, and a local storage id.
 */
package tv.telnotec.tim.banca.virtual.model.vo;

public class ArticleInstallationDescriptor extends ArticleDescriptor {
	public Boolean isInstalled = null;
	public Integer installedVersion = null;
	public String localStorageId = null;
}
