/*
 * Part of the backend stand-in (see BackendServer): the course endpoints, computed from the data.
 */
package stub.backend;

class CourseRoutes {

    CourseRoutes(BackendServer server) {
    }
}
