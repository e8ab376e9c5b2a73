// Conference server stand-in (replaces the vendor's conference back-end for local runs).
package standin.conference;

/**
 * One server component (one file per app component in package standin.conference.handlers).
 * Classes implementing it with a public no-arg constructor are found and registered by
 * {@link ConferenceServer} at start; no shared list has to be edited.
 */
public interface Component {
    void register(ConferenceServer server);
}
