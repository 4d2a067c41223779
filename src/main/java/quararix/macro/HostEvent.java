package quararix.macro;

/**
 * The Interface hostEvent .
 */
public interface HostEvent {

}
