package stubserver;

/** Contests and votes (VoteAPI). */
public class VoteArea {

    VoteArea(BackendServer s) {
    }
}
