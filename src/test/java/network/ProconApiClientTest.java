/*
 * Tests the portal API client. A known user's token check returns the course and student flag,
 * while a wrong token or an unknown user fails. An error reply has no body but gives its reason.
 */
package network;

import static org.junit.jupiter.api.Assertions.*;

import network.apiresponse.Course;
import network.apiresponse.Response;
import network.apiresponse.ResponseBody;

import org.junit.jupiter.api.Test;

/** Asks the portal stand-in of stubs/services.sh. */
class ProconApiClientTest {

    @Test
    void tokenCheckAnswers() throws Exception {
        ProconApiClient api = ProconApiClient.getInstance();
        ResponseBody carol = api.tokenauth("carol", "carol-token");
        assertTrue(carol.isAuthed);
        assertEquals(Course.HARD, carol.course);
        assertTrue(carol.isStudent);
        assertFalse(api.isTokenauth("carol", "wrong"));
        assertFalse(api.isTokenauth("nobody", "carol-token"));
    }

    @Test
    void errorReplyGivesItsMessage() throws Exception {
        // errorXml builds the reply text that the response parser reads.
        ProconApiResponse r = new ProconApiResponse(Response.errorXml("bad request"));
        assertTrue(r.isError());
        assertNull(r.getBody());
        assertEquals("bad request", r.getErrorReason());
    }
}
