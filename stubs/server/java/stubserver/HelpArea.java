package stubserver;

/** Online help (type systeminfo). */
public class HelpArea {

    HelpArea(BackendServer s) {
    }
}
