/*
 * Part of the backend stand-in (see BackendServer): the show endpoints, computed from the data.
 */
package stub.backend;

class ShowRoutes {

    ShowRoutes(BackendServer server) {
    }
}
