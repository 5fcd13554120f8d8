/*
 * Value object describing one entitlement by product, type and subscriber fields. equals and
 * hashCode cover all four fields through null-tolerant Guava helpers. Two instances with the same
 * values, nulls included, are therefore equal and share a hash.
 */
package tv.telnotec.tim.banca.virtual.entitlement;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Entitlement
{
	public String productId = null;
	public String type = null;
	public String subscriberId = null;
	public String subscriberType = null;
	
	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("productId", productId)
			.add("type", type)
			.add("subscriberId", subscriberId)
			.add("subscriberType", subscriberType)
			.toString();
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(this.productId, this.type, this.subscriberId, this.subscriberType);
	}

	@Override
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so equals(null) returns false; instances of subclasses
		// also pass this check.
		boolean equals = (obj instanceof Entitlement);

		if (equals)
		{
			Entitlement e2 = (Entitlement)obj;
			
			return (Objects.equal(this.productId, e2.productId)
				&& Objects.equal(this.type, e2.type)
				&& Objects.equal(this.subscriberId, e2.subscriberId)
				&& Objects.equal(this.subscriberType, e2.subscriberType));
		}

		return equals;
	}
}
