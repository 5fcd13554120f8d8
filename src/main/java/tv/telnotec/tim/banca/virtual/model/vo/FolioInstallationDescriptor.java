/*
 * Extends the issue metadata with local install state and with two initially empty lists of
 * install descriptors for its articles and sections. These lists are kept apart from the inherited
 * articleDescriptors and sectionDescriptors lists.
 */
package tv.telnotec.tim.banca.virtual.model.vo;

import java.util.ArrayList;
import java.util.List;

public class FolioInstallationDescriptor extends FolioDescriptor {
    public Boolean isInstalled = null;
    public Integer installedVersion = null;
    public String localStorageId = null;
	
	public List<ArticleInstallationDescriptor> articleInstallationDescriptors = new ArrayList<ArticleInstallationDescriptor>();
	public List<SectionInstallationDescriptor> sectionInstallationDescriptors = new ArrayList<SectionInstallationDescriptor>();
}
