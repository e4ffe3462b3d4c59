package stubserver;

/** Friends, groups, dynamics, group notices and the map (type im, InteractionAPI). */
public class ImArea {

    ImArea(BackendServer s) {
    }
}
