package stubserver;

/** Home screen content (type login: adverts, pop-up pictures, mall list, weather; friendlylink, convenience) and the outside weather calls. */
public class HomeArea {

    HomeArea(BackendServer s) {
    }
}
