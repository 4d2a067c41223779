package quararix.decisionpanel.portal;

/** Stand-in for the platform's page object. */
public interface IPageBO {
}
