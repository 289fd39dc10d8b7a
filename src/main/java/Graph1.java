/*
 * Draws the chosen schedule as one vertical bar per exam, its height proportional to the exam's
 * days to learn. Each bar is labelled with the module name, the chosen month-day date and the day
 * count. The constructor keeps the caller's arrays and the canvas size and finds the longest
 * duration. paint clears the canvas and calls drawBar for each exam in order.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Graph1 extends Canvas
{
    private int maxWidth = 0,
	maxHeight = 0;
    private int barCount = 0;
    private int maxDuration = 0;
    private String[] moduleList = null;
    private Calendar[][] dateList = null;
    private int[] durationList = null;
    private int[] bestSchedule = null;

    public Graph1(
	String[] moduleList_,
	Calendar[][] dateList_,
	int[] durationList_,
	int[] bestSchedule_
    )
    {
	// The size is read once here; paint and drawBar only use these stored values.
	maxWidth = getWidth();
	maxHeight = getHeight();
	moduleList = moduleList_;
	dateList = dateList_;
	durationList = durationList_;
	bestSchedule = bestSchedule_;
	barCount = moduleList.length;
	// maxDuration stays 0 with no exams or when no exam has days to learn; drawBar then draws bars
	// of height 0 rather than divide by it.
	if (durationList.length != 0)
	{
	    maxDuration = durationList[0];
	    for (int i=0; i<durationList.length; i++)
		if (durationList[i] > maxDuration)
		    maxDuration = durationList[i];
	}
    }

    private void drawBar(
	int barNum,
	int duration,
	String title,
	String title2,
	int duration_orig,
	Graphics g
    )
    {
	// Each bar gets an equal slot and is centred in it; e.g. width 240 and 3 bars give 80-pixel
	// slots with centres at 40, 120 and 200.
	int middle = (barNum - 1) * (maxWidth / barCount) + maxWidth / (barCount * 2);
	// Half the bar width, 80 percent of half a slot: 240*8/6 = 320, /10 = 32, so bars are 64 of
	// the 80 pixels wide.
	int barWidth = (maxWidth * 8 / (barCount * 2)) / 10;
	// The longest duration reaches full height; e.g. height 300 with durations 2 and 4 gives bars
	// of 150 and 300.
	int barHeight = (maxDuration == 0) ? 0 : duration * maxHeight / maxDuration;
	int fontHeight;

	g.setColor(0, 0, 255);
	g.drawRect(middle - barWidth, maxHeight - barHeight, barWidth * 2, barHeight-1);
	g.setColor(0, 255, 0);
	// Filled one pixel inside the blue outline so the border stays visible.
	g.fillRect(middle - barWidth + 1, maxHeight - barHeight + 1, barWidth * 2 - 1, barHeight - 1 - 1);

	fontHeight = g.getFont().getHeight();

	// labels of successive bars are stacked one text line higher each
	int virtMaxHeight = maxHeight - 1 - (barNum - 1) * fontHeight;
	g.setColor(0, 0, 0);
	g.drawString(title, middle, virtMaxHeight - 2 * fontHeight, Graphics.HCENTER | Graphics.BOTTOM);
	g.drawString(title2, middle, virtMaxHeight - fontHeight, Graphics.HCENTER | Graphics.BOTTOM);
	g.drawString("("+new Integer(duration_orig).toString()+")", middle, virtMaxHeight, Graphics.HCENTER | Graphics.BOTTOM);

    }

    protected void paint(Graphics g)
    {
	g.setColor(255, 255, 255);
	g.fillRect(0,0, maxWidth, maxHeight);
	g.setColor(0,0,0);
	for (int i=0; i < bestSchedule.length; i++)
	{
	    String date = new Integer(dateList[i][bestSchedule[i]].get(Calendar.MONTH) + 1).toString()+'-'+new Integer(dateList[i][bestSchedule[i]].get(Calendar.DAY_OF_MONTH)).toString();

	    // Bar numbers are one-based as drawBar expects; the same duration feeds both the height
	    // and the bracketed label.
	    drawBar(
		i+1,
		durationList[i],
		moduleList[i],
		date,
		durationList[i],
		g
	    );
	}
    }
}
