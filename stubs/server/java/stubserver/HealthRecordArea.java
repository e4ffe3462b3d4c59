package stubserver;

/** Health records and interventions (type inter: blood pressure, glucose, oxygen, weight, medication, doctor visits, intervention programmes, plans). */
public class HealthRecordArea {

    HealthRecordArea(BackendServer s) {
    }
}
