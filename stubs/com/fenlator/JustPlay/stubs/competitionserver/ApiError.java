// Stands in for the competitions REST API: an error answer of CompetitionServer, sent in the BaseResponse envelope.
package com.fenlator.JustPlay.stubs.competitionserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** HTTP status plus responseCode (the values of the app's ApiStatusCodes), responseMessage and responseData. */
final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    static final int VALIDATION = 101;
    static final int WRONG_AUTH = 104;
    static final int WRONG_METHOD = 106;
    static final int SERVER = 107;

    final int httpStatus;
    final int code;
    final JsonElement data;

    ApiError(int httpStatus, int code, String message, JsonElement data) {
        super(message);
        this.httpStatus = httpStatus;
        this.code = code;
        this.data = data;
    }

    static ApiError bad(String message) {
        return new ApiError(400, VALIDATION, message, null);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, VALIDATION, message, null);
    }

    /** SellingPlanViewModel reads responseCode and responseData.userFriendlyMessage from a refused code. */
    static ApiError promo(int httpStatus, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("userFriendlyMessage", message);
        return new ApiError(httpStatus, VALIDATION, message, data);
    }
}
