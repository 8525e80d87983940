// Stand-in for the com.bfm SDK (not served anywhere): the outcome of a task, with its result or error.
package com.bfm.model;

import com.bfm.api.Error;

public class BooleanResponse {
    private boolean status;
    private Object result;
    private Error error;

    public void ok() {
        status = true;
    }

    public boolean getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
