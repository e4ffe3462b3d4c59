package stubserver;

/** Assessment and exam reports (types myreport, mereport). */
public class ReportArea {

    ReportArea(BackendServer s) {
    }
}
