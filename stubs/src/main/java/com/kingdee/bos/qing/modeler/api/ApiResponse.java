// Stand-in for the platform API, written from this project's calls.
package com.kingdee.bos.qing.modeler.api;

import java.io.Serializable;

/**
 * Answer of a BI modeler service call: a result code, a message and the payload.
 *
 * @param <T> type of the payload
 */
public class ApiResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Result codes. Callers compare {@code SUCCESS.getCode()} with {@link ApiResponse#getCode()}.
     */
    public enum ApiCode {
        SUCCESS(0),
        PARAM_ERROR(400),
        NOT_FOUND(404),
        SERVER_ERROR(500);

        private final int code;

        ApiCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private int code;
    private String message;
    private T data;

    public ApiResponse() {
        this.code = ApiCode.SUCCESS.getCode();
    }

    public ApiResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(ApiCode.SUCCESS.getCode(), "success", data);
    }

    public static <T> ApiResponse<T> error(ApiCode apiCode, String message) {
        return new ApiResponse<>(apiCode.getCode(), message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
