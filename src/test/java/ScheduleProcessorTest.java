/*
 * Tests ScheduleProcessor's day difference and its choice of one date per exam. Dates come from
 * date and jan at a fixed hour in 2027, each exam gets a list of possible dates, and two parallel
 * int arrays hold what the comments call credit and study time. The tests check the chosen date
 * index for each exam and the study days each one gets.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class ScheduleProcessorTest
{
    private static Calendar date(int month, int day, int hour)
    {
	// The calendar is built in the default time zone at call time, so the daylight-saving test
	// must set the zone before calling this.
	Calendar c = Calendar.getInstance();
	c.clear();
	c.set(2027, month, day, hour, 0);
	return c;
    }

    private static Calendar jan(int day)
    {
	return date(Calendar.JANUARY, day, 0);
    }

    @Test
    public void subtractCountsTheDayOfADaylightSavingShift()
    {
	TimeZone zone = TimeZone.getDefault();
	// Berlin moves clocks forward on the last Sunday of March, 28 March 2027, so 27 to 29 March
	// 09:00 spans only 47 hours; subtract must still return 2 days.
	TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
	try
	{
	    assertEquals(2, new ScheduleProcessor().subtract(
		date(Calendar.MARCH, 29, 9), date(Calendar.MARCH, 27, 9)
	    ));
	}
	finally
	{
	    // Restores the previous zone so later tests do not run in Berlin time.
	    TimeZone.setDefault(zone);
	}
    }

    @Test
    public void keepsTheBestScheduleWhenAllWeighBelowZero()
    {
	// The first three exams can only fall on 10 January, so every schedule puts three exams on one
	// day and weighs below zero; the best one still moves the fourth exam to the 11th, giving it 1
	// day, while the first gets its full 2 days and the two same-day exams get 0.
	Calendar[][] dates = {{jan(10)}, {jan(10)}, {jan(10)}, {jan(10), jan(11)}};
	ScheduleProcessor sp = new ScheduleProcessor(
	    dates, new int[] {400, 400, 400, 400}, new int[] {2, 2, 2, 2}, ScheduleProcessor.NONE_MODE
	);
	assertArrayEquals(new int[] {0, 0, 0, 1}, sp.getBestSchedule());
	assertArrayEquals(new int[] {2, 0, 0, 1}, sp.getBestDurations());
    }

    @Test
    public void sameDayCostsTheLaterExamItsCreditAndLongGapsAreCapped()
    {
	Calendar[][] dates = {{jan(10)}, {jan(10), jan(20)}};
	ScheduleProcessor sp = new ScheduleProcessor(
	    dates, new int[] {400, 300}, new int[] {2, 2}, ScheduleProcessor.NONE_MODE
	);
	// On the same day the higher credit goes first with its full study time.
	assertEquals(40000 - 30000, sp.getScheduleWeight(new int[] {0, 0}));
	// Moving the second exam to 20 January gives it a ten-day gap, but its duration shows only the
	// 2 days it needs.
	assertArrayEquals(new int[] {0, 1}, sp.getBestSchedule());
	assertArrayEquals(new int[] {2, 2}, sp.getBestDurations());
    }

    @Test
    public void modesBreakTiesBetweenEqualWeights()
    {
	// Every gap is at least the one day each exam needs, so all four schedules weigh the same.
	Calendar[][] dates = {{jan(10), jan(12)}, {jan(20), jan(15)}};
	// Index order per mode: NONE keeps the first schedule {10, 20}; FINISH_ASAP picks {10, 15},
	// which ends on 15 January; START_ALAP picks {12, 20}, which starts on 12 January.
	int[][] expected = {{0, 0}, {0, 1}, {1, 0}};
	int[] modes = {
	    ScheduleProcessor.NONE_MODE, ScheduleProcessor.FINISH_ASAP_MODE, ScheduleProcessor.START_ALAP_MODE
	};
	for (int i=0; i<modes.length; i++)
	{
	    ScheduleProcessor sp = new ScheduleProcessor(dates, new int[] {100, 100}, new int[] {1, 1}, modes[i]);
	    assertArrayEquals("mode " + modes[i], expected[i], sp.getBestSchedule());
	}
    }
}
