package quararix.catalogtree;

import quararix.util.StringUtil;

/** Stand-in for the catalog tree's rights; the alias is the right's language value. */
public enum PurviewType {
    REF, WRITE;

    public String getAlias() {
        return StringUtil.getLanguageValue(name());
    }
}
