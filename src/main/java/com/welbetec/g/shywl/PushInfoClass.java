/*
 * Holds one push entry built from strings. SetPushInfo sets a weekly entry and parses its
 * weekTimes, such as "1;3;5", into a list of integers. SetTimePushInfo sets an entry for a given
 * dateTime. Both split the time string on ':' to keep hour and minute as strings, which the Int
 * getters parse with 0 as the fallback.
 */
package com.welbetec.g.shywl;

import java.util.ArrayList;
import java.util.List;

public class PushInfoClass {
    public int ID;
    public String actName;
    public int type;
    private String weekTimes;
    private String time;
    private String Hour;
    private String Mintue;
    public int regressionTime;
    public String content;
    /**
     * Filled only by HandleWeekString; SetTimePushInfo leaves it as the last SetPushInfo made it.
     */
    private List<Integer> weekTimeList = new ArrayList<>();
    public String dateTime;
    public void SetPushInfo(int _ID, String _actName, int _type, String _weekTimes, int _regreesionTime, String _time, String _content)
    {
        ID = _ID;
        actName = _actName;
        type = _type;
        weekTimes = _weekTimes;
        time = _time;
        regressionTime = _regreesionTime;
        content = _content;
        // Each SetPushInfo gives the list of its own weekTimes.
        weekTimeList.clear();
        HandleWeekString(weekTimes);
        HandleTimeString(time);
    }

    public void SetTimePushInfo(int _ID, String _actName, int _type, String _dateTime, int _regreesionTime, String _time, String _content)
    {
        ID = _ID;
        actName = _actName;
        type = _type;
        dateTime = _dateTime;
        time = _time;
        regressionTime = _regreesionTime;
        content = _content;
        HandleTimeString(time);
    }

    private void HandleWeekString(String _weekTimes)
    {
        try {
            String[] times = _weekTimes.split(";");
            // Parsing stops at the first bad number, but items added before it stay: "1;x;3" gives
            // [1]. A null string leaves the list empty.
            for (int i = 0; i < times.length; ++i) weekTimeList.add(Integer.parseInt(times[i]));
        }catch (Exception e){}
    }

    /**
     * A time with other than two or three parts, or a null time, leaves Hour and Mintue as an
     * earlier call set them.
     */
    private void HandleTimeString(String _time)
    {
        try {
            String[] times = _time.split(":");
            // Both "HH:mm:ss" and "HH:mm" keep only the first two parts; seconds are dropped.
            if(times.length==3)
            {
                Hour = times[0];
                Mintue = times[1];
            }
            else if(times.length == 2)
            {
                Hour = times[0];
                Mintue = times[1];
            }
        }catch (Exception e){}
    }

    public String GetHour(){return Hour;}
    public String GetMintue(){return Mintue;}
    /**
     * Returns 0 when Hour is unset or not a number, so 0 also stands for a missing hour.
     */
    public int GetHourInt()
    {
        int hour = 0;
        try{
            hour = Integer.parseInt(Hour);
        }catch (Exception e){}
        return hour;
    }

    public int GetMintueInt()
    {
        int mintue = 0;
        try{
            mintue = Integer.parseInt(Mintue);
        }catch (Exception e){}
        return mintue;
    }

    /**
     * Returns the live list rather than a copy, so the next SetPushInfo clears what the caller
     * holds.
     */
    public List<Integer> GetWeekTimeList(){return weekTimeList;}
}
