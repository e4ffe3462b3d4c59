package stubserver;

/** News and articles (types info, InfoAPI, CommonAPI). */
public class NewsArea {

    NewsArea(BackendServer s) {
    }
}
