/*
 * Starts the AlcoholCalculator MIDlet once in a headless MicroEmulator, then drives its input form
 * and result screen through the emulator's display access. All tests share that single running
 * MIDlet, so each one relies on the screen the previous test left current. berechne fills the
 * form, presses a soft key with drücke, reads the result form and goes back. drücke and warteAuf
 * poll the current Displayable until it changes, with a ten-second limit. dBeenden ends the MIDlet
 * and must therefore run last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.Enumeration;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

// Startet den MIDlet einmal im MicroEmulator ohne Fenster und drückt die Softkeys wie der Emulator.
// Die Tests laufen nach Namen geordnet, der Exit-Test zuletzt.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlcoholCalculatorTest {

    @BeforeClass
    public static void starteEmulator() throws Exception {
        Headless.main(new String[] {"AlcoholCalculator"});
        // Passing null accepts any non-null current display, so this only waits until the MIDlet's
        // first screen has been set.
        warteAuf(null);
    }

    @Test
    public void aStart() {
        Form Eingabe = eingabe();
        assertEquals("Информация", Eingabe.getTitle());
        assertEquals("70", ((TextField) Eingabe.get(0)).getString());
        assertEquals("5", ((TextField) Eingabe.get(1)).getString());
        assertEquals("500", ((TextField) Eingabe.get(2)).getString());
        ChoiceGroup Geschlecht = (ChoiceGroup) Eingabe.get(3);
        assertEquals("Женщина", Geschlecht.getString(0));
        assertEquals("Мужчина", Geschlecht.getString(1));
        // Index 0 is preselected, so an untouched form computes with the first choice.
        assertEquals(0, Geschlecht.getSelectedIndex());
        // kommando scheitert, wenn der Softkey fehlt
        kommando("Выход");
        // kommando only looks the command up and never invokes it, so the input form stays
        // current.
        kommando("Вычислить");
    }

    @Test
    public void bBerechnen() throws Exception {
        // Beide Verteilungsfaktoren und alle drei Ausgabezweige (drei, zwei, eine Ziffer)
        assertEquals("0,47  0/00", berechne("70", "5", "500", 0));
        // The same inputs with index 1 give a lower value than with index 0, 0,40 versus 0,47.
        assertEquals("0,40  0/00", berechne("70", "5", "500", 1));
        assertEquals("7,61  0/00", berechne("60", "40", "1000", 1));
        assertEquals("0,05  0/00", berechne("100", "5", "100", 1));
        // Ein leeres Feld lässt die Eingabe stehen
        Form Eingabe = eingabe();
        ((TextField) Eingabe.get(0)).setString("");
        // commandAction is called directly instead of through drücke, because warteAuf would fail
        // after ten seconds when the screen does not change. The fixed 200 ms sleep gives the
        // MIDlet time to react.
        anzeige().commandAction(kommando("Вычислить"), Eingabe);
        Thread.sleep(200);
        assertSame(Eingabe, eingabe());
    }

    @Test
    public void cZurück() throws Exception {
        Form Eingabe = eingabe();
        // After berechne returns via Назад, the same Form instance must be current. It keeps the
        // values entered here rather than resetting to the defaults.
        berechne("80", "12", "200", 1);
        assertSame(Eingabe, eingabe());
        assertEquals("80", ((TextField) Eingabe.get(0)).getString());
        assertEquals("12", ((TextField) Eingabe.get(1)).getString());
        assertEquals("200", ((TextField) Eingabe.get(2)).getString());
        assertEquals(1, ((ChoiceGroup) Eingabe.get(3)).getSelectedIndex());
    }

    @Test
    public void dBeenden() throws Exception {
        drücke("Выход");
        // Polls for up to ten seconds until the emulator's current MIDlet is no longer an
        // AlcoholCalculator instance.
        for (long Ende = System.currentTimeMillis() + 10000; System.currentTimeMillis() < Ende
                && "AlcoholCalculator".equals(MIDletBridge.getCurrentMIDlet().getClass().getName());) {
            Thread.sleep(20);
        }
        assertNotEquals("AlcoholCalculator", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }

    // Trägt die Werte ein, drückt Вычислить, liest die Konzentration und kehrt mit Назад zurück
    private static String berechne(String Gewicht, String Prozent, String Menge, int Geschlecht) throws Exception {
        Form Eingabe = eingabe();
        ((TextField) Eingabe.get(0)).setString(Gewicht);
        ((TextField) Eingabe.get(1)).setString(Prozent);
        ((TextField) Eingabe.get(2)).setString(Menge);
        ((ChoiceGroup) Eingabe.get(3)).setSelectedIndex(Geschlecht, true);
        drücke("Вычислить");
        // drücke has already waited for the screen to change, so the current display is the result
        // form.
        Form AlkoholWerte = (Form) anzeige().getCurrent();
        assertEquals("Alcohol", AlkoholWerte.getTitle());
        String Text = ((StringItem) AlkoholWerte.get(0)).getText();
        drücke("Назад");
        return Text;
    }

    private static DisplayAccess anzeige() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static Form eingabe() {
        return (Form) anzeige().getCurrent();
    }

    /**
     * Matches the exact label among the commands of the current screen's UI. It fails the test if
     * no command has that label.
     */
    private static Command kommando(String Label) {
        Enumeration<?> Kommandos = anzeige().getCurrentUI().getCommandsUI().elements();
        while (Kommandos.hasMoreElements()) {
            Command Kommando = ((CommandUI) Kommandos.nextElement()).getCommand();
            if (Kommando.getLabel().equals(Label)) {
                return Kommando;
            }
        }
        throw new AssertionError("Kein Softkey " + Label);
    }

    // Drückt den Softkey und wartet, bis der Emulator die neue Anzeige gesetzt hat
    private static void drücke(String Label) throws Exception {
        Displayable Vorher = anzeige().getCurrent();
        // The previous Displayable is captured before the action so that warteAuf can detect the
        // switch by identity.
        anzeige().commandAction(kommando(Label), Vorher);
        warteAuf(Vorher);
    }

    private static void warteAuf(Displayable Vorher) throws Exception {
        for (long Ende = System.currentTimeMillis() + 10000; System.currentTimeMillis() < Ende;) {
            // getMIDletAccess can be null while the MIDlet is still starting, so the display is
            // read only once it exists.
            DisplayAccess Anzeige = MIDletBridge.getMIDletAccess() == null ? null : anzeige();
            if (Anzeige != null && Anzeige.getCurrent() != null && Anzeige.getCurrent() != Vorher) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Anzeige wechselt nicht");
    }
}
