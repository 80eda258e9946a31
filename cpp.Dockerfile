FROM gcc:12
ARG name
WORKDIR /ai
COPY ai/${name}/ /ai/
RUN g++ -std=c++11 -O2 -o Main Main.cpp 2> /err
CMD /ai/Main
