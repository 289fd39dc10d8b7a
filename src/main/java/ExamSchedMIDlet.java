/*
 * Walks the user through a chain of forms, all handled by one command handler. It asks for the
 * exam count, then for each exam a details form and a form of candidate dates, then shows a
 * results form, a bar-chart canvas and an about screen. commandAction moves the stage and
 * currentExam fields forward and stores each exam's entries in parallel arrays indexed by exam
 * number minus one. Once all dates are in, credits times percentages become weights for a
 * ScheduleProcessor search. Its chosen date index for each exam is shown as text and passed to
 * Graph1. The date fields and the day-count field are shared between steps, so each exam's dates
 * must be read before the next exam's forms reset them.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class ExamSchedMIDlet extends MIDlet implements CommandListener
{
    private Form stage0form;
    private Form stage1form;
    private Form stage2form;
    private Form stage3form;

    /**
     * Captured once when the MIDlet is created and never changed, so every date field starts at
     * that moment.
     */
    private Calendar cal = Calendar.getInstance();
    private TextField examCount = new TextField(
	"Enter number of exams:", "3", 10, TextField.NUMERIC
    );

    /**
     * Parallel per-exam arrays where slot k holds exam k+1, allocated by stage1FormBuild once the
     * count is known; each dateList row has as many entries as that exam's day count.
     */
    private String[] moduleList = null;
    private int[] durationList = null;
    private Calendar[][] dateList = null;
    private int[] creditList = null;
    private int[] percentList = null;

    /**
     * Holds only the date fields of the latest date form; getStage2Data reads from it, so it must
     * run before stage2FormBuild replaces it.
     */
    private DateField dateFields[];

    private int examCountInt = 0;
    private TextField subject = new TextField(
	"Subject:", "m1", 10, 0
    );
    private TextField credits = new TextField(
	"Credits:", "4", 10, TextField.NUMERIC
    );
    private TextField percents = new TextField(
	"Percentage of final grade:", "100", 10, TextField.NUMERIC
    );
    private TextField days = new TextField(
	"Days to learn:", "2", 10, TextField.NUMERIC
    );
    private TextField dayCount = new TextField(
	"Number of possible exam days:", "3", 10, TextField.NUMERIC
    );

    private Command button_ok = new Command(
	"OK", Command.OK, 0
    );
    private Command button_exit = new Command(
	"Exit", Command.EXIT, 0
    );
    private Command button_about = new Command(
	"About", Command.OK, 0
    );
    private Command button_charts = new Command(
	"Charts", Command.OK, 0
    );

    /**
     * Copy of the processor's result, also handed to Graph1.
     */
    int[] bestSchedule = null;

    /**
     * Stage 0 means the count form or a date form is showing, 1 the details form, 2 the last
     * exam's date form, 3 the results form, 4 the chart and 5 the about screen; anything past 4
     * exits on the next advancing command.
     */
    private int stage = 0;
    /**
     * One-based number of the exam being entered; by the time stage 2 runs it already points one
     * past the last exam.
     */
    private int currentExam = 1;

    private ScheduleProcessor sp = null;

	public ExamSchedMIDlet()
	{
	    stage0form = new Form("Exam scheduling program v1.0");
	    stage0form.append(examCount);
	    stage0form.addCommand(button_ok);
	    stage0form.addCommand(button_exit);
	    stage0form.setCommandListener(this);
	}

	public void startApp()
	{
	    Display.getDisplay(this).setCurrent(stage0form);
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}

	public void stage1FormBuild(int n)
	{
	    // The exam count is read only here, on the first OK; the arrays below are sized by it and
	    // never regrown.
	    examCountInt = Integer.parseInt(examCount.getString());

	    moduleList = new String[examCountInt];
	    durationList = new int[examCountInt];
	    dateList = new Calendar[examCountInt][];
	    creditList = new int[examCountInt];
	    percentList = new int[examCountInt];

	    subject.setString(
		"m"+new Integer(n).toString()
	    );

	    stage1form = new Form("Exam scheduling program v1.0");
	    stage1form.append(
		new StringItem(
		    null,
		    "Enter data for the exam #"+new Integer(n).toString()+":"
		)
	    );
	    stage1form.append(subject);
	    stage1form.append(credits);
	    stage1form.append(percents);
	    stage1form.append(days);
	    stage1form.append(dayCount);
	    stage1form.addCommand(button_ok);
	    stage1form.addCommand(button_exit);
	    stage1form.setCommandListener(this);
	    Display.getDisplay(this).setCurrent(stage1form);
	}

	/**
	 * Reuses the details form for a later exam: item 0 is the header and is replaced in place, and
	 * every field goes back to its default.
	 */
	public void stage1FormInit(int n)
	{
	    Display.getDisplay(this).setCurrent(stage1form);
	    stage1form.set(
		0,
		new StringItem(
		    null,
		    "Enter data for the exam #"+new Integer(n).toString()+":"
		)
	    );
	    subject.setString(
		"m"+new Integer(n).toString()
	    );
	    credits.setString("4");
	    percents.setString("100");
	    days.setString("2");
	    dayCount.setString("3");
	}

	public void stage2FormBuild(int n)
	{
	    // Parsed again in getStage2Data, so the day-count field must keep this value until that
	    // call; e.g. 3 gives fields Date 1 to Date 3.
	    int dcInt = Integer.parseInt(dayCount.getString());
	    int i;

	    dateFields = new DateField[dcInt];

	    stage2form = new Form("Exam scheduling program v1.0");
	    stage2form.append(
		new StringItem(
		    null,
		    "Enter possible dates for the exam #"+new Integer(n).toString()+":"
		)
	    );
	    for (i=0; i<dcInt; i++)
	    {
		dateFields[i] = new DateField(
		    "Date "+new Integer(i+1).toString()+": ",
		    DateField.DATE
		);
		dateFields[i].setDate(cal.getTime());
		stage2form.append(dateFields[i]);
	    }
	    stage2form.addCommand(button_ok);
	    stage2form.addCommand(button_exit);
	    stage2form.setCommandListener(this);
	    Display.getDisplay(this).setCurrent(stage2form);
	}

	public void getStage2Data(int n)
	{
	    int dcInt = Integer.parseInt(dayCount.getString());
	    int i;

	    // n is one-based; the row is filled from the dateFields of the most recent date form,
	    // which must belong to exam n, and each entry is a fresh Calendar.
	    dateList[n-1] = new Calendar[dcInt];
	    for (i=0; i<dcInt; i++)
	    {
		dateList[n-1][i] = Calendar.getInstance();
		dateList[n-1][i].setTime(dateFields[i].getDate());
	    }
	}

	public void stage3FormBuild()
	{
	    int[] weights;
	    int i, j;
	    String msg = "";

	    stage3form = new Form("Exam scheduling program v1.0");
	    
	    for (i=0; i<dateList.length; i++)
	    {
		msg += moduleList[i]+':';
		// Calendar.MONTH counts from 0, hence the +1 in the month-day text.
		for (j=0; j<dateList[i].length; j++)
		    msg+=" "+new Integer(dateList[i][j].get(Calendar.MONTH) + 1).toString()+'-'+new Integer(dateList[i][j].get(Calendar.DAY_OF_MONTH)).toString();
		msg+="\n";
	    }
	    stage3form.append(
		new StringItem(
		    null,
		    "Possible exam dates (month-day):\n"+msg+'\n'
		)
	    );
	    
	    weights = new int[creditList.length];
	    for (i=0; i<creditList.length; i++)
	    {
		// Credits times percentage is the exam's weight; e.g. 4 credits at 100 percent gives 400,
		// so heavier exams win same-date ties and lose more from short study time.
		weights[i]=creditList[i]*percentList[i];
	    }
		
	    // Ties keep the first schedule found.
	    sp = new ScheduleProcessor(
		dateList,
		weights,
		durationList,
		ScheduleProcessor.NONE_MODE
	    );

	    // getBestSchedule returns the processor's own array, so a copy is kept here.
	    bestSchedule = new int[moduleList.length];
	    System.arraycopy(sp.getBestSchedule(), 0, bestSchedule, 0, bestSchedule.length);

	    msg = "";
	    for (i=0; i<dateList.length; i++)
	    {
		// bestSchedule[i] is the chosen index into exam i's candidate dates.
		msg += moduleList[i]+": "+new Integer(dateList[i][bestSchedule[i]].get(Calendar.MONTH) + 1).toString()+'-'+new Integer(dateList[i][bestSchedule[i]].get(Calendar.DAY_OF_MONTH)).toString()+'\n';
	    }
	    stage3form.append(
		new StringItem(
		    null,
		    "Optimal exam schedule: "+msg
		)
	    );


	    stage3form.addCommand(button_charts);
	    stage3form.addCommand(button_exit);
	    stage3form.setCommandListener(this);
	    Display.getDisplay(this).setCurrent(stage3form);
	}

	void showAbout()
	{
		Form f = new Form("About...");
		f.append("Exam scheduling program:\n");
		f.append("Sample Author\n");
		f.append("author@mail.example\n");
		f.append("http://www.author.example/\n");
		f.append("2004 (c)\n");
		f.addCommand(button_exit);
		f.setCommandListener(this);
		Display.getDisplay(this).setCurrent(f);
	}

	/**
	 * OK, About and Charts all advance to the next stage; any other command, here Exit, ends the
	 * MIDlet.
	 */
	public void commandAction(Command c, Displayable s)
	{
	    if (c == button_ok || c == button_about || c == button_charts)
	    {
		switch (stage)
		{
		case 0:
		    if (currentExam == 1)
			stage1FormBuild(1);
		    else
		    {
			// Order matters: the previous exam's dates are saved before stage1FormInit resets the
			// day-count field that getStage2Data parses.
			getStage2Data(currentExam - 1);
			stage1FormInit(currentExam);
		    }
		    stage++;
		    break;
		case 1:
		    moduleList[currentExam-1]=subject.getString();
		    durationList[currentExam-1]=Integer.parseInt(days.getString());
		    creditList[currentExam-1]=Integer.parseInt(credits.getString());
		    percentList[currentExam-1]=Integer.parseInt(percents.getString());

		    stage2FormBuild(currentExam);

		    // E.g. with 3 exams, after exam 3's details currentExam becomes 4, so the next OK on
		    // its date form goes to stage 2.
		    currentExam++;
		    if (currentExam > examCountInt)
		    {
			stage = 2;
		    }
		    else
			stage = 0;
		    break;
		case 2:
		    // currentExam was already incremented, so currentExam-1 is the last exam.
		    getStage2Data(currentExam-1);

		    stage3FormBuild();

		    stage = 3;
		    break;
		case 3:
		    Displayable d = new Graph1(moduleList, dateList, durationList, bestSchedule);
		    d.addCommand(button_about);
		    d.addCommand(button_exit);
		    d.setCommandListener(this);
		    stage = 4;
		    Display.getDisplay(this).setCurrent(d);
		    break;
		case 4:
		    showAbout();
		    stage = 5;
		    break;
		default:
		  notifyDestroyed();
		}
	    }
	    else
	    {
	        notifyDestroyed();
	    }
	}
}
