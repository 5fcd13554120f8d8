/*
 * Serializable value object giving a section's name and server version, both null until set.
 */
package tv.telnotec.tim.banca.virtual.model.vo;

import java.io.Serializable;

public class SectionDescriptor implements Serializable
{
	public String name = null;
	public Integer serverVersion = null;

}
