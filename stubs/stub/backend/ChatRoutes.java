/*
 * Part of the backend stand-in (see BackendServer): the chat endpoints, computed from the data.
 */
package stub.backend;

class ChatRoutes {

    ChatRoutes(BackendServer server) {
    }
}
