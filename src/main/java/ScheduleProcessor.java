/*
 * Picks one candidate date per exam by trying every combination and scoring each one.
 * findBestSchedule recurses exam by exam over candidate indices in currentSchedule. At the last
 * exam, getScheduleWeight orders the exams by chosen date, gives each the study days since the
 * previous exam up to its required duration, and sums getExamWeight scores. Scoring also leaves
 * the first and last dates and the per-exam study days in shared fields, which the comparison
 * reads straight after. When a combination beats the best so far, its schedule, weight and dates
 * are copied out.
 */
import java.util.Calendar;

public class ScheduleProcessor
{
    /**
     * Tie-break rules for equal weights: none, earlier last exam, or later first exam.
     */
    public static final int NONE_MODE = 0;
    public static final int FINISH_ASAP_MODE = 1;
    public static final int START_ALAP_MODE = 2;

    /**
     * Overwritten by each getScheduleWeight call for the schedule just scored.
     */
    Calendar currentFirstExamDate = null;
    Calendar currentLastExamDate = null;
    Calendar bestFirstExamDate = null;
    Calendar bestLastExamDate = null;

    Calendar[][] examsDates = null;
    int[] credits = null;
    int[] durations = null;
    int mode = NONE_MODE;
    int[] currentSchedule = null;
    int currentWeight = 0;
    int[] currentDurations = null;
    int[] bestKnownSchedule = null;
    int bestKnownWeight = 0;
    int[] bestKnownDurations = null;

    /**
     * Leaves every array null, so a search needs the four-argument constructor.
     */
    public ScheduleProcessor()
    {
    }

    public ScheduleProcessor(
	Calendar[][] examsDates_,
	int[] credits_,
	int[] durations_,
	int mode_
    )
    {
	examsDates = examsDates_;
	credits = credits_;
	durations = durations_;
	mode = mode_;
	// Scratch and result arrays sized to the exam count; rows of examsDates may differ in length.
	currentSchedule = new int[examsDates.length];
	currentDurations = new int[examsDates.length];
	bestKnownSchedule = new int[examsDates.length];
	bestKnownDurations = new int[examsDates.length];
    }


    /**
     * Returns x minus y in days, negative when x is earlier; e.g. exactly two days apart gives
     * (172800000 + 43200000) / 86400000 = 2 after truncation.
     */
    public int subtract(Calendar x, Calendar y)
    {
	// Whole days between dates; half a day is added before the division so that a daylight-saving
	// shift of an hour loses none.
	return (int)((x.getTime().getTime() - y.getTime().getTime() + 1000*60*60*12)/1000/60/60/24);
    }

    // just weight for exam period
    public int getExamWeight(int duration, int maxDuration, int credit, boolean getAtLeastOneDay)
    {
	int result = 0;

	// Scaled by 100 so the +1 terms below barely shift the ratio; e.g. credit 400 with 1 of 2 days
	// gives 101*40000/201 = 20099, while the full 2 days give exactly 40000.
	duration *= 100;
	maxDuration *= 100;
	credit *= 100;

	// Zero study days for an exam that needed some costs its full weight, -40000 for credit 400;
	// with getAtLeastOneDay set it scores 0 instead.
	if ((!getAtLeastOneDay) && (duration == 0) && (maxDuration > 0))
	    return (-1) * credit;

	if (duration == 0)
	    return 0;
	result = ((duration + 1) * credit) / (maxDuration + 1);
	return result;
    }

    // just weight for whole semester
    public int getScheduleWeight(int[] sched_)
    {
	int examCount = sched_.length;
	boolean[] processedExams = new boolean[examCount];
	int i, j, bestj;
	int duration;
	Calendar lastExamDate = null;
	Calendar bestDateCalendar = null;
	int weight = 0;

	for (i=0; i<examCount; i++)
	{
	    bestDateCalendar = null;
	    bestj = -1;
	    // Selection pass that picks the earliest unprocessed exam; on an equal date it takes the
	    // larger credit, and on equal credit the lower index.
	    for (j=0; j<examCount; j++)
	    {
		if (
		    (!processedExams[j]) &&
		    (
			(bestDateCalendar == null) ||
			(examsDates[j][sched_[j]].before(bestDateCalendar)) ||
			((examsDates[j][sched_[j]].equals(bestDateCalendar)) &&
			 (credits[j] > credits[bestj]))
		    )
		)
		{
		    bestDateCalendar = examsDates[j][sched_[j]];
		    bestj = j;
		}
	    }

	    if (lastExamDate == null)
	    {
		currentFirstExamDate = bestDateCalendar;
		// The first exam in date order counts as having all the days it asks for.
		duration = durations[bestj];
	    }
	    else
	    {
		// Dates are visited in order, so the gap is never negative; two exams on one day give the
		// later one 0 days.
		duration = subtract(bestDateCalendar, lastExamDate);
		if (duration > durations[bestj])
		    duration = durations[bestj];
	    }
	    weight += getExamWeight(duration, durations[bestj], credits[bestj], false);
	    
	    currentDurations[bestj] = duration;
	    lastExamDate = bestDateCalendar;
	    processedExams[bestj] = true;
	}

	currentLastExamDate = bestDateCalendar;

	return weight;
    }

    // find best among alternatives
    private void findBestSchedule(int examId)
    {
        // Tries each candidate index for this exam; e.g. 3 exams with 3 dates each means 27
        // schedules scored. An exam with no dates means no schedule is scored, so
        // bestKnownSchedule keeps its zeros.
        for (int i=0; i<examsDates[examId].length; i++)
	{
	    currentSchedule[examId] = i;
	    if (examId == (examsDates.length - 1))
	    {
		currentWeight = getScheduleWeight(currentSchedule);

		// The first schedule is kept whatever its weight; the rest are compared with the best.
		if (
		    // first run
		    (bestLastExamDate == null) ||
		    (currentWeight > bestKnownWeight) ||
		    (
			(currentWeight == bestKnownWeight) &&
			(
			    // finish as soon as possible
			    ((mode == FINISH_ASAP_MODE) && currentLastExamDate.before(bestLastExamDate)) ||
			    // start as late as possible
			    ((mode == START_ALAP_MODE) && currentFirstExamDate.after(bestFirstExamDate))
			)
		    )
		)
		{
		    // current is the best so far
		    bestFirstExamDate = currentFirstExamDate;
		    bestLastExamDate = currentLastExamDate;
		    bestKnownWeight = currentWeight;
		    System.arraycopy(currentSchedule, 0, bestKnownSchedule, 0, currentSchedule.length);
		    System.arraycopy(currentDurations, 0, bestKnownDurations, 0, currentSchedule.length);
		}
	    }
	    else
		findBestSchedule(examId + 1);
	}
    }

    public int[] getBestSchedule()
    {
	// Runs the whole search on each call and returns the internal array, not a copy.
	findBestSchedule(0);
	return bestKnownSchedule;
    }

    public int[] getBestDurations()
    {
	// valid after getBestSchedule() has been finished
	return bestKnownDurations;
    }
}
