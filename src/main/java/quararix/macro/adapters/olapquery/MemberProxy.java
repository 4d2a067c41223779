package quararix.macro.adapters.olapquery;

import quararix.macro.scriptable.olapquery.HO_Member;
import quararix.olap.query.IMember;

public class MemberProxy extends RenderableTextProxy implements HO_Member {

	private IMember member;

	/**
	 * The same member is passed to the base class and kept here for the member accessors.
	 */
	public MemberProxy(IMember member) {
		super(member);
		this.member = member;
	}

	@Override
	public String getUniqueName() {
		return member.getUniqueName();
	}

	/**
	 * Writes through to the wrapped member, so anything else holding that member sees the new
	 * unique name.
	 */
	@Override
	public void setUniqueName(String uniqueName) {
		member.setUniqueName(uniqueName);
	}

	@Override
	public String getCaption() {
		return member.getCaption();
	}

	/**
	 * Writes through to the wrapped member, not to a copy.
	 */
	@Override
	public void setCaption(String caption) {
		member.setCaption(caption);
	}
}
