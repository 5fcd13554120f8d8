/*
 * Collects event fields through chained setters and passes them to a LoggingService in a single
 * call. send uses the detailed logClientEvent overload, so every field, including the reason and
 * payload, is folded into the data string. send(rawData) uses the short overload with the caller's
 * text as data, which ignores the article ID, reason and payload. Holds no state beyond its
 * fields, so one builder can be sent more than once.
 */
package tv.telnotec.tim.banca.virtual.logging;

public class LoggingServiceParameterBuilder {

    private String _issueId;

    private LoggingService _service;
    private LoggingService.ClientEvent _event;

    private String _externalErrorCode;
    private LoggingService.ClientEventErrorType _errorType;

    private String _integratorId;
    private String _articleId;
    private String _responseSizeExpected;
    private String _responseSizeActual;

    private LoggingService.ClientEventUnderlyingReason _reason;
    private LoggingService.ClientEventPayload _payload;

    /**
     * The external error code starts as "" rather than null, so unless it is set to null, the
     * description always includes "externalErrorCode=". Nothing in this class changes the
     * integrator ID or the two response sizes after this point, so they stay null and are dropped
     * from the data string.
     */
    public LoggingServiceParameterBuilder(LoggingService service) {
        _externalErrorCode = "";

        _integratorId = null;
        _articleId = null;
        _responseSizeExpected = null;
        _responseSizeActual = null;

        _service = service;
    }

    public LoggingServiceParameterBuilder setIssueId(String issueId) {
        _issueId = issueId;
        return this;
    }

    public LoggingServiceParameterBuilder setClientEvent(LoggingService.ClientEvent event) {
        _event = event;
        return this;
    }

    public LoggingServiceParameterBuilder setExternalErrorCode(String externalErrorCode) {
        _externalErrorCode = externalErrorCode;
        return this;
    }

    public LoggingServiceParameterBuilder setClientEventErrorType(LoggingService.ClientEventErrorType errorType) {
        _errorType = errorType;
        return this;
    }

    public LoggingServiceParameterBuilder setArticleId(String articleId) {
        _articleId = articleId;
        return this;
    }

    public LoggingServiceParameterBuilder setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason reason) {
        _reason = reason;
        return this;
    }

    public LoggingServiceParameterBuilder setPayload(LoggingService.ClientEventPayload payload) {
        _payload = payload;
        return this;
    }

    /**
     * Delegates to the ten-argument overload; fields never set are passed as null and skipped when
     * the strings are built.
     */
    public void send() {
        _service.logClientEvent(_issueId, _event, _externalErrorCode, _errorType, _integratorId, _articleId, _responseSizeExpected, _responseSizeActual, _reason, _payload);
    }

    /**
     * Sends rawData as the data parameter unchanged; only the issue ID, event, external error code
     * and error type are taken from the builder.
     */
    public void send(String rawData) {
        _service.logClientEvent(_issueId, _event, _externalErrorCode, _errorType, rawData);
    }
}
