package app.printer2;

/**
 * FlukePrefs under the name its callers use.
 */
public class SurveyPrefs extends FlukePrefs {
}
