package quararix.util;

/** Stand-in for the platform's column value kinds: STRING is a varchar, ASCII a CLOB. */
public enum ValueType {
    STRING, ASCII
}
