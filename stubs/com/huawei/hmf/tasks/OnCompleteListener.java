/* Stand-in for the HMS task listener (com.huawei.hmf.tasks, not served): told when a Task ends. */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
