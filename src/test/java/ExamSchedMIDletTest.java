/*
 * Drives the exam-scheduling MIDlet through MicroEmulator's headless host, pressing commands and
 * filling form fields as a user would, then checking each screen's labels and text. startHost
 * launches the MIDlet once and stores the shared display handle that every helper reads. press
 * looks up a command by label on the current screen, fires it, and waits in waitForChange until a
 * different screen is shown. Each test leaves the MIDlet on the screen the next test expects, so
 * the tests depend on one another and must run in name order: two exams are entered, then results,
 * charts, about and exit are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/**
 * The jobs of the MIDlet as MicroEmulator runs it. The host keeps one MIDlet per JVM, so the
 * tests are one walk through the screens, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExamSchedMIDletTest
{
    /**
     * Set once in startHost and used by every helper to read the current screen and send commands
     * to it.
     */
    private static DisplayAccess display;

    @BeforeClass
    public static void startHost() throws Exception
    {
	// Starts the headless host with the MIDlet given by its class name.
	Headless.main(new String[] {"--usesystemclassloader", "ExamSchedMIDlet"});
	display = MIDletBridge.getMIDletAccess().getDisplayAccess();
	// The first screen may not be shown yet when main returns, so with null as the old screen this
	// waits for any non-null screen.
	waitForChange(null);
    }

    /**
     * Polls every 25 ms, up to 200 times (about five seconds), until a non-null screen other than
     * old is current, then fails the test if none appeared.
     */
    private static Displayable waitForChange(Displayable old) throws InterruptedException
    {
	for (int i=0; i<200 && (display.getCurrent() == null || display.getCurrent() == old); i++)
	    Thread.sleep(25);
	assertNotSame("the screen did not change", old, display.getCurrent());
	return display.getCurrent();
    }

    private static Displayable press(String label) throws InterruptedException
    {
	// The screen is captured before firing the command so the wait can tell when the action has
	// replaced it; a command that keeps the same screen fails the test.
	Displayable shown = display.getCurrent();
	display.commandAction(command(label), shown);
	return waitForChange(shown);
    }

    private static Command command(String label)
    {
	// Returns the first command on the current screen whose label matches exactly; throwing
	// instead of returning null makes a missing command fail the test at once.
	for (int i=0; i<display.getCurrentUI().getCommandsUI().size(); i++)
	{
	    Command c = ((CommandUI) display.getCurrentUI().getCommandsUI().elementAt(i)).getCommand();
	    if (c.getLabel().equals(label))
		return c;
	}
	throw new AssertionError("no command " + label);
    }

    private static Form form()
    {
	// Throws ClassCastException if the current screen is not a Form.
	return (Form) display.getCurrent();
    }

    /**
     * Item 0 of the exam form is the heading, so the inputs are items 1 to 5; the fifth input is
     * always set to 2.
     */
    private static void fillExam(String subject, String credits, String percents, String days)
    {
	((TextField) form().get(1)).setString(subject);
	((TextField) form().get(2)).setString(credits);
	((TextField) form().get(3)).setString(percents);
	((TextField) form().get(4)).setString(days);
	((TextField) form().get(5)).setString("2");
    }

    private static void fillDates(int day1, int day2)
    {
	Calendar c = Calendar.getInstance();
	// Clearing zeroes the time-of-day fields, so the two dates differ only by day; the second date
	// reuses this calendar and changes only the day of the month.
	c.clear();
	c.set(2027, Calendar.JANUARY, day1);
	((DateField) form().get(1)).setDate(c.getTime());
	c.set(Calendar.DAY_OF_MONTH, day2);
	((DateField) form().get(2)).setDate(c.getTime());
    }

    @Test
    public void test1StartAsksForNumberOfExams()
    {
	assertEquals("Enter number of exams:", form().get(0).getLabel());
    }

    @Test
    public void test2EmptyNumberKeepsFormUntilFilled() throws Exception
    {
	// commandAction is called directly instead of through press, because the test expects the
	// NumberFormatException to reach this call rather than the screen to change.
	Form start = form();
	((TextField) start.get(0)).setString("");
	try
	{
	    display.commandAction(command("OK"), start);
	    fail("OK on an empty number went on");
	}
	catch (NumberFormatException expected)
	{
	}
	// Gives any delayed screen change time to happen, so that the assertSame check means
	// something.
	Thread.sleep(100);
	assertSame(start, display.getCurrent());

	((TextField) start.get(0)).setString("2");
	press("OK");
	assertEquals("Enter data for the exam #1:", ((StringItem) form().get(0)).getText());
    }

    @Test
    public void test3SecondExamFormHasDefaults() throws Exception
    {
	// Enters exam #1 and its two possible dates, 10 and 12 January 2027.
	fillExam("Maths", "5", "100", "3");
	press("OK");
	fillDates(10, 12);
	press("OK");

	assertEquals("Enter data for the exam #2:", ((StringItem) form().get(0)).getText());
	String[] defaults = {"m2", "4", "100", "2", "3"};
	for (int i=0; i<defaults.length; i++)
	    assertEquals(defaults[i], ((TextField) form().get(i + 1)).getString());
    }

    @Test
    public void test4ResultsListDatesAndOptimalSchedule() throws Exception
    {
	fillExam("Physics", "4", "50", "2");
	press("OK");
	fillDates(11, 15);
	press("OK");

	// Months print one-based, so January shows as 1 even though Calendar.JANUARY is 0; a blank
	// line ends the list.
	assertEquals(
	    "Possible exam dates (month-day):\nMaths: 1-10 1-12\nPhysics: 1-11 1-15\n\n",
	    ((StringItem) form().get(0)).getText()
	);
	assertEquals(
	    "Optimal exam schedule: Maths: 1-10\nPhysics: 1-15\n",
	    ((StringItem) form().get(1)).getText()
	);
    }

    @Test
    public void test5ChartsPaintsABarPerExam() throws Exception
    {
	// press returns the new screen, which is painted into an off-screen image so single pixels can
	// be read back.
	Graph1 chart = (Graph1) press("Charts");
	Image image = Image.createImage(chart.getWidth(), chart.getHeight());
	chart.paint(image.getGraphics());

	// Maths wants 3 days and fills the height; Physics wants 2 and fills two thirds.
	int[] pixel = new int[1];
	// With two exams, x at a quarter and at three quarters of the width falls in the first and
	// second bar; y = 2 is near the top edge, and the alpha byte is masked off before comparing.
	image.getRGB(pixel, 0, 1, chart.getWidth() / 4, 2, 1, 1);
	assertEquals(0x00ff00, pixel[0] & 0xffffff);
	image.getRGB(pixel, 0, 1, chart.getWidth() * 3 / 4, 2, 1, 1);
	assertEquals(0xffffff, pixel[0] & 0xffffff);
	image.getRGB(pixel, 0, 1, chart.getWidth() * 3 / 4, chart.getHeight() / 2, 1, 1);
	assertEquals(0x00ff00, pixel[0] & 0xffffff);
    }

    @Test
    public void test5ChartOfExamsWithNoDaysToLearnDrawsLabels()
    {
	// Builds a one-exam chart directly, with a single date and zero for both int arrays.
	Graph1 chart = new Graph1(
	    new String[] {"m1"}, new Calendar[][] {{Calendar.getInstance()}}, new int[] {0}, new int[] {0}
	);
	Image image = Image.createImage(chart.getWidth(), chart.getHeight());
	chart.paint(image.getGraphics());

	int[] pixels = new int[chart.getWidth() * chart.getHeight()];
	image.getRGB(pixels, 0, chart.getWidth(), 0, 0, chart.getWidth(), chart.getHeight());
	// Any pure black pixel counts as drawn label text.
	boolean text = false;
	for (int i=0; i<pixels.length; i++)
	    text |= (pixels[i] & 0xffffff) == 0;
	assertTrue("no label drawn", text);
    }

    @Test
    public void test6AboutShowsAboutForm() throws Exception
    {
	assertEquals("About...", ((Form) press("About")).getTitle());
    }

    @Test
    public void test7ExitDestroysMIDlet() throws Exception
    {
	// The host destroys the MIDlet and starts its launcher in its place.
	display.commandAction(command("Exit"), display.getCurrent());
	// Polls up to about five seconds for the launcher to become the current MIDlet.
	for (int i=0; i<200 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++)
	    Thread.sleep(25);
	assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
