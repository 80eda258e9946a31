FROM eclipse-temurin:17-jdk
ARG name
WORKDIR /ai
COPY ai/${name}/ /ai/
RUN javac -encoding UTF-8 Main.java 2> /err
CMD java -cp /ai Main
