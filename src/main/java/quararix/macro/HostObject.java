package quararix.macro;

/**
 * The Interface hostObject .
 */
public interface HostObject {

}
