/*
 * Turns a record's temperature series into separate curves of sampled points. parse reads
 * "minute,value" pairs split by ";", keeps values from 35 to 42 inclusive, and hands them to
 * buildSegments. buildSegments groups the minutes by hour, and addHourPoints reduces each hour to
 * at most one point per quarter hour, starting a new segment wherever an hour or quarter has no
 * data. The maps and counters are instance state shared by the three methods and reset at the
 * start of each parse, so parses on one instance must not overlap.
 */
package com.belsavex.ichoicetemp.view;

import app.util.Logger;

import com.belsavex.ichoicetemp.entity.Record;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordMapper {
    private final static String TAG= RecordMapper.class.getSimpleName();

    /**
     * Stays null until parse assigns it, and buildSegments returns null while it is.
     */
    private Map<Integer,String> tempByTime = null;
    private Map<Integer,List<Integer>> timesByHour = new LinkedHashMap<>();
    private Map<Integer,String> keyPoints = new LinkedHashMap<>();
    private Map<Integer,List<Integer>> hourIndex = new LinkedHashMap<>();
    /**
     * Segments keyed by segmentCount; some may end up empty, so they are renumbered into
     * segmentedCurves.
     */
    private Map<Integer,Map<Integer,String>> segments = new LinkedHashMap<>();
    private Map<Integer,Map<Integer,String>> segmentedCurves = new LinkedHashMap<>();
    /**
     * Key of the segment points are currently added to; 0 means none has been opened yet.
     */
    private int segmentCount = 0;
    /**
     * Hour handled by the previous addHourPoints call, used to detect a gap between hours.
     */
    private int lastHour = -1;

    private Map<Integer,Map<Integer,String>> buildSegments()
    {
        if(tempByTime==null)
        {
            Logger.log(TAG,"没有需要解析的数据");
            return null;
        }
        for(Integer time :tempByTime.keySet())
        {
            // Integer division buckets minutes by hour, e.g. minute 530 falls in hour 8.
            int hour = time/60;
            if(timesByHour.get(hour)==null)
            {
                timesByHour.put(hour,new ArrayList<Integer>());
            }
            timesByHour.get(hour).add(time);
        }
        // Hours are visited in first-seen order of the series, so a gap check against lastHour
        // relies on the series being in time order.
        for(Integer hourKey :timesByHour.keySet())
        {
            addHourPoints(hourKey,timesByHour.get(hourKey));
        }
        // Copies only non-empty segments, numbering them 1, 2, 3… without holes.
        int seg=1;
        for(Integer segKey :segments.keySet())
        {
            if(segments.get(segKey).keySet().size()!=0)
            {
                segmentedCurves.put(seg++,segments.get(segKey));
            }

        }
        return segmentedCurves;
    }

    /**
     * For each quarter of the hour, the last time in input order becomes the point. Example for
     * hour 8 with times 480, 490, 500, 530 (offsets 0, 10, 20, 50): 490 and 500 go into the
     * current segment, the empty third quarter closes it, and 530 starts the next one.
     */
    private void addHourPoints(int hour,List<Integer> times)
    {
        if(times.size()<1)
        {
            return;
        }
        if(hourIndex.get(hour)==null)
        {
            hourIndex.put(hour, new ArrayList<Integer>());
        }

        List<Integer> firstQuarter =new ArrayList<>();
        List<Integer> secondQuarter =new ArrayList<>();
        List<Integer> thirdQuarter =new ArrayList<>();
        List<Integer> lastQuarter =new ArrayList<>();
        // Offsets within the hour run 0 to 59 for non-negative times, so offset 0 counts as the
        // first quarter.
        for(int i=0;i<times.size();i++)
        {
            if((times.get(i)-hour*60)<=15){
                firstQuarter.add(times.get(i));
            }
            else if((times.get(i)-hour*60)<=30){
                secondQuarter.add(times.get(i));
            }
            else if((times.get(i)-hour*60)<=45){
                thirdQuarter.add(times.get(i));
            }
            else if((times.get(i)-hour*60)<=60){
                lastQuarter.add(times.get(i));
            }
        }


        // A new segment opens when this hour does not follow the previous one, or for the first
        // hour; an already empty current segment is reused instead.
        if(hour-lastHour!=1||segmentCount==0)
        {
            if(segments.get(segmentCount)==null||segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        lastHour=hour;
        // The same point is recorded in keyPoints and in the current segment.
        if(firstQuarter.size()!=0) {

            keyPoints.put(firstQuarter.get(firstQuarter.size() - 1),tempByTime.get(firstQuarter.get(firstQuarter.size() - 1)));
            segments.get(segmentCount).put(firstQuarter.get(firstQuarter.size() - 1), tempByTime.get(firstQuarter.get(firstQuarter.size() - 1)));
        }
        else
        {
            // An empty quarter ends a non-empty segment; consecutive empty quarters do not open
            // further segments.
            if(segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        if(secondQuarter.size()!=0) {

            keyPoints.put(secondQuarter.get(secondQuarter.size() - 1),tempByTime.get(secondQuarter.get(secondQuarter.size() - 1)));
            segments.get(segmentCount).put(secondQuarter.get(secondQuarter.size() - 1), tempByTime.get(secondQuarter.get(secondQuarter.size() - 1)));
        }
        else
        {
            if(segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        if(thirdQuarter.size()!=0) {

            keyPoints.put(thirdQuarter.get(thirdQuarter.size() - 1),tempByTime.get(thirdQuarter.get(thirdQuarter.size() - 1)));
            segments.get(segmentCount).put(thirdQuarter.get(thirdQuarter.size() - 1), tempByTime.get(thirdQuarter.get(thirdQuarter.size() - 1)));
        }
        else
        {
            if(segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        if(lastQuarter.size()!=0) {

            keyPoints.put(lastQuarter.get(lastQuarter.size() - 1),tempByTime.get(lastQuarter.get(lastQuarter.size() - 1)));
            segments.get(segmentCount).put(lastQuarter.get(lastQuarter.size() - 1), tempByTime.get(lastQuarter.get(lastQuarter.size() - 1)));
        }
        else
        {
            // Returns without opening a segment when the current one is still empty.
            if(segments.get(segmentCount).keySet().size()==0)
            {
                return;
            }
            segmentCount++;
            segments.put(segmentCount,new LinkedHashMap<Integer, String>());
        }
    }


    /**
     * Returns null for a null record; otherwise returns the non-empty segments, each mapping
     * minute to its temperature string.
     */
    public Map<Integer,Map<Integer,String>> parse(Record temperature)
    {

        if(temperature==null)
        {
            Logger.log(TAG,"记录为空，没有需要解析的数据");
            return null;
        }
        // 每次解析都从空的分段开始
        timesByHour = new LinkedHashMap<>();
        keyPoints = new LinkedHashMap<>();
        hourIndex = new LinkedHashMap<>();
        segments = new LinkedHashMap<>();
        segmentedCurves = new LinkedHashMap<>();
        segmentCount = 0;
        lastHour = -1;
        Map<Integer,String> tempByTime = new LinkedHashMap<>();
        String values = temperature.getSeries();
        // Each entry must hold a minute and a value; a non-numeric part makes valueOf or
        // parseFloat throw.
        String[] segs = values.split(";");
        for(int i=0;i<segs.length;i++)
        {
            String[] tmp =segs[i].split(",");
            int time = Integer.valueOf(tmp[0]);

            // Values outside 35 to 42 are dropped, so their minutes count as gaps. A repeated
            // minute keeps its last in-range value.
            if(Float.parseFloat(tmp[1])>=35f&&Float.parseFloat(tmp[1])<=42f) {
                tempByTime.put(time,tmp[1]);
            }
        }
        this.tempByTime = tempByTime;
        return buildSegments();
    }

}
