/*
 * Part of the backend stand-in (see BackendServer): the mall endpoints, computed from the data.
 */
package stub.backend;

class MallRoutes {

    MallRoutes(BackendServer server) {
    }
}
