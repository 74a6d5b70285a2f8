/*
 * Reads body weight, alcohol percentage, drink volume and sex from an input form, estimates blood
 * alcohol concentration with integer arithmetic, and shows it on a second form. The result is kept
 * as an integer in hundredths of per mille and is printed with a comma inserted before its last
 * two digits. Both forms report to the one commandAction, which switches between them. Parsed
 * inputs and the last result are kept in instance fields.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class AlcoholCalculator extends MIDlet implements CommandListener{
    
    private Display display;
    private Form Eingabe, AlkoholWerte; // Formulare für Displayausgabe
    private Command CommandExit, CommandBerechnen, CommandZurück; // Commands für übergabewerte
    private StringItem Alkohol; // textfeldAusgabe auf Display  
    /**
     * Alk holds the last result in hundredths of per mille. Masse, Alkprozent and AlkMenge hold
     * the parsed weight, percentage and volume that the formula uses.
     */
    private int Alk,Alkprozent,Masse,AlkMenge, LängeString;
    private Integer Körpergewicht, Prozent, Alkoholmenge;
    private TextField Gewicht, Volumenprozent, Menge;
    private ChoiceGroup Geschlecht;
    private String Zwischenspeicher;
    
    public AlcoholCalculator() {
        
        display = Display.getDisplay(this);
    	
        Eingabe = new Form("Информация");
        
       
        Gewicht = new TextField("Ваша масса тела (кг): ", "70", 3, TextField.NUMERIC);
        Volumenprozent = new TextField("Алкоголь(%)", "5", 3, TextField.NUMERIC);
        Menge=new TextField("Количество (мл): ", "500", 5, TextField.NUMERIC);
        Geschlecht = new ChoiceGroup("Вы:", ChoiceGroup.EXCLUSIVE);
        Geschlecht.append("Женщина", null);
        Geschlecht.append("Мужчина", null);
        // These starting values are overwritten before they are shown, except Alk, which fills the
        // result item's initial text.
        Alk=5;  Alkprozent=6; Masse=65; AlkMenge=5;
        Körpergewicht = new Integer(6); Prozent = new Integer(8); Alkoholmenge = new Integer(5);
        Zwischenspeicher = ""; // Zwischenspeicher für von TextFeldern zurückgelieferten Strings zur Konvertierung
                                           // verwendet!!
        Alkohol = new StringItem("Ваша концентрация алкоголя крови:   ", String.valueOf(Alk));
	      
        CommandExit = new Command("Выход", Command.SCREEN, 1);
        CommandBerechnen = new Command("Вычислить", Command.SCREEN, 1);
        CommandZurück  = new Command("Назад", Command.SCREEN,1);

        AlkoholWerte = new Form("Alcohol");
        
        // Commands zuviesen
        Eingabe.addCommand(CommandExit);
        Eingabe.addCommand(CommandBerechnen);
        AlkoholWerte.addCommand(CommandZurück);
        // Eingabewerte Form zuviessen
        Eingabe.append(Gewicht);
        Eingabe.append(Volumenprozent);
        Eingabe.append(Menge);
        Eingabe.append(Geschlecht);
        // Ausgabewerte Form zuviesen
        AlkoholWerte.append(Alkohol);
        
        // Only the input form is registered here. The result form gets its listener the first time
        // a result is shown.
        Eingabe.setCommandListener(this);           
    }
    
    public void startApp() {
        display.setCurrent(Eingabe);        
    }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }
    
    public void commandAction(Command command, Displayable displayable) { 
        // Wenn exit....
	if (command==CommandExit){
            // destroyApp does nothing, so notifyDestroyed is the call that actually ends the
            // MIDlet.
            destroyApp(false);
            notifyDestroyed();
	}
        
        if (command==CommandBerechnen){
                
                //hole Gewicht von Eingabewerten
                
                try {
                Zwischenspeicher = Gewicht.getString();
                // An empty field (NumberFormatException) or a weight of 0 (ArithmeticException) leaves
                // the input form shown. The TextField limits of 3, 3 and 5 characters bound the inputs.
                Körpergewicht=Integer.valueOf(Zwischenspeicher);
                Masse= Körpergewicht.intValue();
                
                // hole Alkoholprozent von Eingabewerten
                
                Zwischenspeicher= Volumenprozent.getString();
                Prozent=Integer.valueOf(Zwischenspeicher);
                Alkprozent=Prozent.intValue();
                
                // hole Alkoholmenge von Eingabewerten
                    
                Zwischenspeicher= Menge.getString();
                Alkoholmenge =Integer.valueOf(Zwischenspeicher);
                AlkMenge = Alkoholmenge.intValue();
                                
                // Alkoholkonzentration = Alkoholvolumen*Alkoholprozent*Dichte/Masse/Verteilungsfaktor,
                // ganzzahlig skaliert, Ergebnis in hundertstel Promille
                
                if (Geschlecht.getSelectedIndex()==0) {
                    // The divisions run left to right and each one truncates. With the defaults of
                    // 500 ml, 5 % and 70 kg, 500*5*80 = 200000, then /70 = 2857, then /60 = 47,
                    // which displays as "0,47".
                    Alk=AlkMenge*Alkprozent*80/Masse/60;                  
                }
                // With the same inputs the male factor gives 2857/70 = 40. Any other selected
                // index leaves Alk at its previous value.
                if (Geschlecht.getSelectedIndex()==1) {
                    Alk=AlkMenge*Alkprozent*80/Masse/70;                    
                }
                } catch (NumberFormatException e) { return; } catch (ArithmeticException e) { return; }
                
             
                 // ändere Zahlenwerte in String um
                  Zwischenspeicher= String.valueOf(Alk);
                  
                  // Weise StringItem Alkohol den neuen String zu
                  
                  LängeString=Zwischenspeicher.length();
                  
                  // Abfrage, damit Alkohol-Konzentration richtiger ausgegeben wird
                  // auf 2 NachkommaStelle genau
                  
                  if (LängeString>2) {
                  // A result of three or more digits, such as 123, is split before its last two
                  // digits and shows as "1,23  0/00".
                  Alkohol.setText(Zwischenspeicher.substring(0,LängeString-2) + "," + Zwischenspeicher.substring(LängeString-2,LängeString) + "  0/00");    
                  }
                  
                  // A two-digit result such as 47 becomes "0,47".
                  if (LängeString==2) {
                  Alkohol.setText("0," +  Zwischenspeicher + "  0/00");    
                  }
                  // A single digit such as 7 is padded to "0,07", so the two decimal places are
                  // always kept.
                  if (LängeString<2) {
                  Alkohol.setText("0,0" +  Zwischenspeicher + "  0/00");    
                  }
                
                display.setCurrent(AlkoholWerte);
                // The listener must be set on the result form so that the Back command reaches
                // commandAction.
                AlkoholWerte.setCommandListener(this); 
        }
        
        if (command==CommandZurück){
                display.setCurrent(Eingabe);
                // The input form already has this listener from the constructor, so setting it
                // again changes nothing.
                Eingabe.setCommandListener(this);   
        }
    }
}
