package stubserver;

/** Family members (type family) and the family-time album (FourHealthAPI). */
public class FamilyArea {

    FamilyArea(BackendServer s) {
    }
}
