package com.belsavex.ichoicetemp.view;

import app.util.Logger;

import com.belsavex.ichoicetemp.entity.Record;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordMapper {
    private final static String TAG= RecordMapper.class.getSimpleName();

    private Map<Integer,String> tempByTime = null;
    private Map<Integer,List<Integer>> timesByHour = new LinkedHashMap<>();
    private Map<Integer,String> keyPoints = new LinkedHashMap<>();
    private Map<Integer,List<Integer>> hourIndex = new LinkedHashMap<>();
    private Map<Integer,Map<Integer,String>> segments = new LinkedHashMap<>();
    private Map<Integer,Map<Integer,String>> segmentedCurves = new LinkedHashMap<>();
    private int segmentCount = 0;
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
            int hour = time/60;
            if(timesByHour.get(hour)==null)
            {
                timesByHour.put(hour,new ArrayList<Integer>());
            }
            timesByHour.get(hour).add(time);
        }
        for(Integer hourKey :timesByHour.keySet())
        {
            addHourPoints(hourKey,timesByHour.get(hourKey));
        }
        int seg=1;
        for(Integer segKey :segments.keySet())
        {
            List<Integer> segTimes = new ArrayList<>();
            segTimes.addAll(segments.get(segKey).keySet());
            if(segments.get(segKey).keySet().size()!=0)
            {
                segmentedCurves.put(seg++,segments.get(segKey));
            }

        }
        return segmentedCurves;
    }

    private void addHourPoints(int hour,List<Integer> orignals)
    {
        if(orignals.size()<1)
        {
            return;
        }
        if(hourIndex.get(hour)==null)
        {
            hourIndex.put(hour, new ArrayList<Integer>());
        }

        List<Integer> f =new ArrayList<>();
        List<Integer> s =new ArrayList<>();
        List<Integer> t =new ArrayList<>();
        List<Integer> l =new ArrayList<>();
        for(int i=0;i<orignals.size();i++)
        {
            if((orignals.get(i)-hour*60)<=15){
                f.add(orignals.get(i));
            }
            else if((orignals.get(i)-hour*60)<=30){
                s.add(orignals.get(i));
            }
            else if((orignals.get(i)-hour*60)<=45){
                t.add(orignals.get(i));
            }
            else if((orignals.get(i)-hour*60)<=60){
                l.add(orignals.get(i));
            }
        }


        if(hour-lastHour!=1||segmentCount==0)
        {
            if(segments.get(segmentCount)==null||segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        lastHour=hour;
        if(f.size()!=0) {

            keyPoints.put(f.get(f.size() - 1),tempByTime.get(f.get(f.size() - 1)));
            segments.get(segmentCount).put(f.get(f.size() - 1), tempByTime.get(f.get(f.size() - 1)));
        }
        else
        {
            if(segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        if(s.size()!=0) {

            keyPoints.put(s.get(s.size() - 1),tempByTime.get(s.get(s.size() - 1)));
            segments.get(segmentCount).put(s.get(s.size() - 1), tempByTime.get(s.get(s.size() - 1)));
        }
        else
        {
            if(segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        if(t.size()!=0) {

            keyPoints.put(t.get(t.size() - 1),tempByTime.get(t.get(t.size() - 1)));
            segments.get(segmentCount).put(t.get(t.size() - 1), tempByTime.get(t.get(t.size() - 1)));
        }
        else
        {
            if(segments.get(segmentCount).keySet().size()!=0)
            {
                segmentCount++;
                segments.put(segmentCount,new LinkedHashMap<Integer, String>());
            }
        }
        if(l.size()!=0) {

            keyPoints.put(l.get(l.size() - 1),tempByTime.get(l.get(l.size() - 1)));
            segments.get(segmentCount).put(l.get(l.size() - 1), tempByTime.get(l.get(l.size() - 1)));
        }
        else
        {
            if(segments.get(segmentCount).keySet().size()==0)
            {
                return;
            }
            segmentCount++;
            segments.put(segmentCount,new LinkedHashMap<Integer, String>());
        }
    }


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
        String[] segs = values.split(";");
        for(int i=0;i<segs.length;i++)
        {
            String[] tmp =segs[i].split(",");
            int time = Integer.valueOf(tmp[0]);

            if(Float.parseFloat(tmp[1])>=35f&&Float.parseFloat(tmp[1])<=42f) {
                tempByTime.put(time,tmp[1]);
            }
        }
        this.tempByTime = tempByTime;
        return buildSegments();
    }

}
