package app.process.hook;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import app.binder.freeze.FreezeEntry;
import app.hook2.AppRecord;
import bean.introspect.SelectorFunction;

public abstract class PendingQueues {
   public static final ConcurrentHashMap<AppRecord, Queue<FreezeEntry>> queues = new ConcurrentHashMap<>();

   public static void enqueue(AppRecord app, FreezeEntry entry) {
      queues.computeIfAbsent(app, new SelectorFunction(8)).add(entry);
   }

   public static void remove(AppRecord pr) {
      queues.remove(pr);
   }

}
