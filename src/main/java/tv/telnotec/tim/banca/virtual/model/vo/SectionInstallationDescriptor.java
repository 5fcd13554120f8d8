/*
 * Section metadata plus local install state: installed flag, installed version and local storage
 * id.
 */
package tv.telnotec.tim.banca.virtual.model.vo;

public class SectionInstallationDescriptor extends SectionDescriptor
{
	public Boolean isInstalled = null;
    public Integer installedVersion = null;
    public String localStorageId = null;


}
