package com.galmetra.android.defaults.els.api;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The course service (through ServiceManager: each method's type is the envelope's bizResult). */
public interface ElsService {

    /** Saves a regulator's ticket (courseCode, ticketNo, ticketType). */
    @POST("els/saveTicket.do")
    Observable<Object> saveTicket(@Body Map<String, Object> params);

    /** Deletes the learner's study records of a course. */
    @POST("els/deleteCourseStudyRecordByCourseCode.do")
    Observable<Object> deleteCourseStudyRecordByCourseCode(@Query("courseCode") String courseCode);
}
