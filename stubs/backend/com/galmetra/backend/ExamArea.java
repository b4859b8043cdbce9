/*
 * Backend stand-in, "exam" area: the user's exams (complete or not) and exercises, paged; the
 * paper of an exercise (a new answer record each time it is entered) and its error view; answers
 * held on the server, submitted and scored; invigilation settings; the BDC answer records
 * (seed/exam.json).
 */
package com.galmetra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExamArea implements Backend.Area {

    /** Answers held on the server, by examId. */
    private final Map<String, JsonObject> held = new ConcurrentHashMap<>();
    /** Scored submissions, by resultId. */
    private final Map<String, JsonObject> results = new ConcurrentHashMap<>();
    private final List<JsonObject> bdcRecords = new CopyOnWriteArrayList<>();
    private final AtomicInteger resultSeq = new AtomicInteger();

    @Override
    public void register(Backend backend) {
        JsonObject seed = Backend.seed("exam.json");
        List<JsonObject> exams = rows(seed.getAsJsonArray("exams"));
        JsonObject genExams = seed.getAsJsonObject("generatedExams");
        for (int i = 1; i <= genExams.get("count").getAsInt(); i++) {
            JsonObject exam = new JsonObject();
            exam.addProperty("examId", "ge" + i);
            exam.addProperty("examName", genExams.get("namePrefix").getAsString() + i);
            exam.addProperty("startTime", 1704067200000L + i * 86400000L);
            exam.addProperty("endTime", 1706745600000L + i * 86400000L);
            exam.addProperty("complete", false);
            exams.add(exam);
        }
        List<JsonObject> exercises = rows(seed.getAsJsonArray("exercises"));
        JsonObject genExer = seed.getAsJsonObject("generatedExercises");
        for (int i = 1; i <= genExer.get("count").getAsInt(); i++) {
            JsonObject exer = new JsonObject();
            exer.addProperty("exerciseId", "gx" + i);
            exer.addProperty("exerciseName", genExer.get("namePrefix").getAsString() + i);
            exer.addProperty("version", "1");
            exer.addProperty("errorCount", 0);
            exercises.add(exer);
        }
        JsonArray questions = seed.getAsJsonArray("questions");

        backend.route("exam/listMyExam.do", r -> {
            boolean complete = r.intParam("type", 0) == 1;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject exam : exams) if (exam.get("complete").getAsBoolean() == complete) out.add(exam);
            return Backend.page(out, r.intParam("pageNo", 1), r.intParam("pageSize", 10));
        });
        backend.route("exer/listMyExercise.do", r ->
                Backend.page(exercises, r.intParam("pageNo", 1), r.intParam("pageSize", 10)));
        backend.route("exer/enterMyExercisePaper.do", r -> {
            JsonObject paper = paper(find(exercises, r.param("exerciseId")), questions, false);
            paper.addProperty("resultId", "r" + resultSeq.incrementAndGet());
            return paper;
        });
        backend.route("exer/getExercisePaperErrorView.do", r -> paper(find(exercises, r.param("exerciseId")), questions, true));
        backend.route("exam/saveMyExam.do", r -> {
            held.put(r.param("examId"), r.body);
            return true;
        });
        backend.route("exam/submitExam.do", r -> {
            String examId = r.param("examId");
            JsonObject target = null;
            for (JsonObject exer : exercises) if (exer.get("exerciseId").getAsString().equals(examId)) target = exer;
            if (target != null && target.has("closed") && target.get("closed").getAsBoolean()) {
                throw new Backend.Failure(1001, "答题已结束，无法交卷");
            }
            JsonObject answers = r.body.has("answers") ? r.body.getAsJsonObject("answers") : new JsonObject();
            int score = 0, total = 0;
            for (JsonElement e : questions) {
                JsonObject q = e.getAsJsonObject();
                total += q.get("score").getAsInt();
                JsonElement given = answers.get(q.get("questionId").getAsString());
                if (given != null && given.getAsString().equals(q.get("answer").getAsString())) score += q.get("score").getAsInt();
            }
            String resultId = r.param("resultId") != null ? r.param("resultId") : examId;
            JsonObject result = new JsonObject();
            result.addProperty("resultId", resultId);
            result.addProperty("score", score);
            result.addProperty("totalScore", total);
            result.addProperty("pass", score >= seed.get("passScore").getAsInt());
            results.put(resultId, result);
            held.remove(examId);
            return true;
        });
        backend.route("exam/getInvigilateInfo.do", r -> {
            String examId = r.param("examId");
            JsonObject info = new JsonObject();
            info.addProperty("examId", examId);
            JsonObject set = seed.getAsJsonObject("invigilate").getAsJsonObject(examId);
            info.addProperty("faceCheck", set != null && set.get("faceCheck").getAsBoolean());
            info.addProperty("switchScreenLimit", set == null ? 0 : set.get("switchScreenLimit").getAsInt());
            return info;
        });
        backend.route("exam/viewSubmitExamScore.do", r -> {
            JsonObject result = results.get(String.valueOf(r.param("resultId")));
            if (result == null) throw new Backend.Failure(404, "成绩不存在");
            return result;
        });
        backend.route("bdc/saveExamData.do", r -> {
            bdcRecords.add(r.body);
            return true;
        });
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> out = new CopyOnWriteArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(List<JsonObject> exercises, String exerciseId) {
        for (JsonObject exer : exercises) if (exer.get("exerciseId").getAsString().equals(exerciseId)) return exer;
        throw new Backend.Failure(404, "练习不存在");
    }

    /** The exercise's paper; the answers are shown only in the error view. */
    private static JsonObject paper(JsonObject exercise, JsonArray questions, boolean withAnswers) {
        JsonArray shown = new JsonArray();
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            if (!withAnswers) q.remove("answer");
            shown.add(q);
        }
        JsonObject paper = new JsonObject();
        paper.add("exerciseVO", exercise);
        paper.add("questions", shown);
        return paper;
    }
}
