/*
 * Wraps an IPosition for scripts, building one MemberProxy per member on the first getMembers call
 * and caching that array; a null position yields null and nothing is cached, so the check repeats
 * on later calls.
 */
package quararix.macro.adapters.olapquery;

import quararix.macro.scriptable.olapquery.HO_Member;
import quararix.macro.scriptable.olapquery.HO_Position;
import quararix.olap.query.IPosition;

public class PositionProxy implements HO_Position
{
	private IPosition position;
	private HO_Member[] members;

	public PositionProxy(IPosition position)
	{
		this.position = position;
	}

	@Override
	public HO_Member[] getMembers()
	{
		if (members == null)
		{
			if (position == null)
				return null;
			members = new MemberProxy[position.getMembers().length];
			int len = members.length;
			for (int i = 0; i < len; ++i)
			{
				members[i] = new MemberProxy(position.getMembers()[i]);
			}
		}
		return members;
	}
	
	public IPosition getPosition() {
		return position;
	}
}
